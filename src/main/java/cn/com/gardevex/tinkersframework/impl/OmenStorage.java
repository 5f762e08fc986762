/*
 * Implements Storage over one private SharedPreferences file and ignores the Table argument, so
 * all tables share one key space. Each put or remove opens a new editor and commits it
 * synchronously, returning whether the write succeeded. Reads look the file up again on every call
 * and fall back to "" for strings, false for booleans and an empty list for string sets.
 */
package cn.com.gardevex.tinkersframework.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.com.gardevex.tinkersframework.storage.Storage;

@SuppressLint("NewApi")
public class OmenStorage implements Storage {
	private Context context;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor;
	private static final String PREFS_NAME = "geomantic_omen";

	/**
	 * MODE_PRIVATE limits the file to this app; its name differs from the one DefaultStorage uses,
	 * so the two implementations never see each other's keys.
	 */
	public OmenStorage(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	@Override
	public List<Object> getAll(Table table) {
		return null;
	}

	@Override
	public boolean clearAll(Table table) {
		try {
			throw new Exception("This method is not implement yet!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean flush(Table table, Object entity) {
		// Commits an edit with no changes; neither table nor entity is read, and the result is
		// only commit's success flag.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.edit().commit();
	}

	@Override
	public boolean putStringSet(Table table, String key, Set<String> stringSet) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putStringSet(key, stringSet);
		// commit blocks until the write is done, so a following read on any thread sees the new
		// set.
		return editor.commit();
	}

	@Override
	public String getString(Table table, String key) {
		// A missing key gives "" rather than null, so callers can't tell an absent key from a
		// stored empty string.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	@Override
	public boolean getBoolean(Table table, String key) {
		// A missing key reads as false, which is why AppDataManager treats an unset first-run flag
		// as a first run.
		return context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	@Override
	public boolean putString(Table table, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		return editor.commit();
	}

	@Override
	public boolean putBoolean(Table table, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	@Override
	public boolean remove(Table table, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		return editor.commit();
	}

	@Override
	public List<String> getStringSet(Table table, String key) {
		Set<String> set = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).getStringSet(key, null);
		// A null default marks a missing key, which becomes an empty list; otherwise the set is
		// copied into a new list in the set's iteration order.
		return set == null ? new ArrayList<String>() : new ArrayList(set);
	}
}
