/*
 * Defines key-value storage grouped by Table, with typed getters and with putters that return
 * whether the write succeeded. AppDataManager works through this interface on the AppData table,
 * and DefaultStorage and OmenStorage implement it over SharedPreferences.
 */
package cn.com.gardevex.tinkersframework.storage;

import java.util.List;
import java.util.Set;

public interface Storage {

	/**
	 * Names the group a key belongs to; both implementations accept it without using it, so keys
	 * in different tables can collide.
	 */
	public enum Table {
		AppData, UserTable, ReportTable
	};

	public List<Object> getAll(Table table);

	public String getString(Table table, String key);

	public boolean getBoolean(Table table, String key);
	
	public List<String> getStringSet(Table table, String key);

	public boolean flush(Table table, Object entity);


	public boolean putString(Table table, String key, String value);

	public boolean putStringSet(Table table, String key, Set<String> stringSet);

	public boolean putBoolean(Table table, String key, boolean value);

	public boolean clearAll(Table table);

	public boolean remove(Table table, String key);
}
