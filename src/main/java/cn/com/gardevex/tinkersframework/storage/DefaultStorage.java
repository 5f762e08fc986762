/*
 * Implements Storage over one private SharedPreferences file and adds table-free save and load
 * helpers for the same keys. Every method looks the file up from the context on each call, and
 * every write opens a new editor and commits synchronously, returning commit's success flag. The
 * Table argument is never read, so all three tables share one key space. Reads fall back to "" for
 * strings, false for booleans and an empty list for string sets.
 */
package cn.com.gardevex.tinkersframework.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class DefaultStorage implements Storage {
	
	private Context context;
	private SharedPreferences prefs = null;
    /**
     * Changing this name points every method at a different file, so keys written before, such as
     * AppDataManager's first-run flag, would no longer be found.
     */
    private static final String PREFS_NAME = "pandaloan";
    
    public DefaultStorage(Context context) {
    	this.context = context;
    	prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * The save/load helpers write the same file as the Storage methods, so a key saved here can be
     * read with getString or getBoolean and the reverse.
     */
    public boolean saveBoolean(String key, boolean value) {
    	SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes on the calling thread and returns false if the write fails, so callers can
		// check the result.
		return editor.commit();
    }
    
    public boolean loadBoolean(String key) {
    	// An absent key and a stored false both give false.
    	return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
    
    public boolean saveString(String key, String value) {
    	SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		return editor.commit();
    }
    
    public String loadString(String key) {
    	// A missing key gives "" rather than null.
    	return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
    
    public boolean removeKey(String key) {
    	SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
    	editor.remove(key) ;
    	return editor.commit();
    }

	@Override
	public boolean flush(Table table, Object entity) {
		// Commits an edit with no changes; entity is not stored, so the result is only commit's
		// success flag.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.commit();
	}

	@Override
	public boolean putStringSet(Table table, String key, Set<String> stringSet) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putStringSet(key, stringSet);
		// The whole set replaces any set stored under the key; nothing is merged.
		return editor.commit();
	}

	@Override
	public List<Object> getAll(Table table) {
		return null;
	}

	@Override
	public boolean clearAll(Table table) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// clear removes every key in the file, not only those of the given table. For example,
		// clearAll(Table.UserTable) also removes the AppData first-run flag, so isFirstRun becomes
		// true again.
		editor.clear();
		return editor.commit();
	}

	@Override
	public String getString(Table table, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	@Override
	public boolean getBoolean(Table table, String key) {
		// An absent key and a stored false both read as false.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	@Override
	public boolean putString(Table table, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		return editor.commit();
	}

	@Override
	public boolean putBoolean(Table table, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	@Override
	public boolean remove(Table table, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		return editor.commit();
	}

	@Override
	public List<String> getStringSet(Table table, String key) {
		// A null default marks a missing key, which becomes an empty list.
		Set<String> set = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getStringSet(key, null);
		// The result is a new list, so adding to or removing from it does not change the stored
		// set.
		return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
	}
    
}
