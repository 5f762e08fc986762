/*
 * Holds one lazily created factory, and through it a cached Storage chosen by build mode.
 * getDefaultStorage switches on the buildMode field, and getDebugStorage switches on
 * AppConfig.BUILD_TYPE instead. AppDataManager takes its storage from getDefaultStorage.
 */
package cn.com.gardevex.tinkersframework.storage;

import android.content.Context;

import cn.com.gardevex.tinkersframework.util.AppConfig;
import cn.com.gardevex.tinkersframework.util.AppConfig.BuildType;

/**
 * This class can initialize and get instance of implemented local data storage object.
 * If you are using single local stroage, implement like this:
 *   storage = StorageFactory.getInstance(context).getDefaultStorage();
 */
public class StorageFactory {

	/**
	 * Set to RELEASE here and changed by nothing in this class, so getDefaultStorage takes the
	 * RELEASE branch.
	 */
	private BuildType buildMode = BuildType.RELEASE;
	private static StorageFactory instance;
	private Context context;
	private Storage defaultStorage;
	private Storage debugStorage;
	
	private StorageFactory(Context context) {
		this.context = context;
	}
	
	/**
	 * The Context from the first call is kept; later arguments are ignored.
	 */
	public static StorageFactory getInstance(Context context) {
		if (instance == null) {
			instance = new StorageFactory(context);
		}
		
		return instance;
	}
	
	public Storage getDebugStorage() throws Exception {
		switch (AppConfig.BUILD_TYPE) {
		case DEBUG:
			if (debugStorage == null) {
			}
			break;
		case RELEASE:
			// A RELEASE build type makes getDebugStorage throw, so callers must handle the checked
			// Exception.
			throw new Exception("Release Mode code is not supported now!");
		}
		return debugStorage;
	}
	
	public Storage getDefaultStorage() throws Exception {
		switch (buildMode) {
		case DEBUG:
			if (defaultStorage == null) {

			}
			break;
		case RELEASE:
			if (defaultStorage == null) {
				// Built once and cached, so every caller shares the same DefaultStorage.
				defaultStorage = new DefaultStorage(context);
			}
			break;
		}
		return defaultStorage;
	}
}
