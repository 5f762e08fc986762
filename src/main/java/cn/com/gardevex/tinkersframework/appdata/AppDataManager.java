/*
 * Keeps app-level flags and a push client id in the AppData table of the storage that
 * StorageFactory returns, behind one lazily created instance. The first-run flag is read inverted:
 * while the storage reports false, isFirstRun is true, and it stays true until markFirstRunDone
 * writes true. updateIfHigher keeps its running highest value only in memory, so it starts empty
 * again with each new process. registerPushClientId writes both the registered flag and the id.
 */
package cn.com.gardevex.tinkersframework.appdata;

import android.content.Context;

import cn.com.gardevex.tinkersframework.storage.Storage;
import cn.com.gardevex.tinkersframework.storage.Storage.Table;
import cn.com.gardevex.tinkersframework.storage.StorageFactory;

public class AppDataManager {

	private static AppDataManager instance;
	private Storage storage;
	private Context context;
	private String highestValue = "";

	private static final String FIRST_RUN_KEY = "COL_NAME_IS_FIRST_RUN";
	private static final String PUSH_REGISTERED_KEY = "COL_NAME_PUSH_CLIENTID_REGISTED";
	private static final String CLIENT_ID_KEY = "COL_NAME_CLIENT_ID";

	private AppDataManager(Context context) {
		this.context = context;
		try {
			this.storage = StorageFactory.getInstance(context).getDefaultStorage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Context passed on the first call is the one kept; later calls get the same instance and
	 * their argument is ignored.
	 */
	public static AppDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppDataManager(context);
		}
		return instance;
	}

	public boolean isFirstRun() {
		return !storage.getBoolean(Table.AppData, FIRST_RUN_KEY);
	}

	public void markFirstRunDone() {
		storage.putBoolean(Table.AppData, FIRST_RUN_KEY, true);
	}

	// A value that cannot be parsed as a number is accepted as higher.
	public boolean updateIfHigher(String newV) {
		String oldV = highestValue;
		boolean isHigher = false;
		// A null or empty old value means nothing is kept yet, so any new value wins; for example,
		// the first call with "1.2" returns true and stores "1.2".
		if (oldV != null && !oldV.equals("")) {
			try {
				float oldVF = Float.parseFloat(oldV) ;
				float newVF = Float.parseFloat(newV) ;
				// Only a strictly greater value counts: with old "2.0" and new "2", both parse to
				// 2.0f, so this returns false and "2.0" is kept.
				if (newVF > oldVF) {
					isHigher = true;
				} else {
					isHigher = false;
				}
			} catch (NumberFormatException e) {
				isHigher = true;
			}
		} else {
			isHigher = true;
		}
		if (isHigher) {
			highestValue = newV;
		}
		return isHigher;
	}

	public boolean isPushRegistered() {
		return storage.getBoolean(Table.AppData, PUSH_REGISTERED_KEY);
	}

	public void registerPushClientId(String clientId) {
		storage.putBoolean(Table.AppData, PUSH_REGISTERED_KEY, true);
		storage.putString(Table.AppData, CLIENT_ID_KEY, clientId);
	}

	public String getClientId() {
		return storage.getString(Table.AppData, CLIENT_ID_KEY);
	}

}
