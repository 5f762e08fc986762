/*
 * Holds app-wide data in a single lazily created instance. A first-run flag is persisted through
 * the framework Storage. The lists of service categories, home services and service groups, and
 * the installation id, are kept only in memory and last as long as the process. Callers such as
 * the service screen read a list and, after fetching fresh data, hand the new list back through
 * its setter.
 */
package com.peldatro.geomanticomen.data.store;

import android.content.Context;

import com.peldatro.geomanticomen.model.ServiceCategory;
import com.peldatro.geomanticomen.model.ServiceClass;
import com.peldatro.geomanticomen.model.ServiceItem;
import cn.com.gardevex.tinkersframework.storage.Storage;
import cn.com.gardevex.tinkersframework.storage.StorageFactory;

import java.util.ArrayList;
import java.util.List;

public class AppDataStore {

  private static final String FIRST_RUN_KEY = "COL_NAME_IS_FIRST_RUN";

  private static AppDataStore instance;

  private Context context;
  private Storage database;
  private String installationId = "";

  private List<ServiceCategory> serviceItems = new ArrayList<>();
  private List<ServiceItem> homeServices = new ArrayList<>();
  private List<ServiceClass> serviceGroups = new ArrayList<>();

  private AppDataStore(Context context) {
    this.context = context;
    try {
      this.database = StorageFactory.getInstance(this.context).getDefaultStorage();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static AppDataStore getInstance(Context context) {
    if (instance == null) {
      // The context from the first call is kept for the life of the instance, and later calls
      // ignore theirs.
      instance = new AppDataStore(context);
    }

    return instance;
  }

  /**
   * 是否首次运行
   *
   * @return 首次运行时为 true ，否则为 false
   */
  public boolean isFirstRun() {
    // The stored flag marks completion, so it is negated: once markFirstRunDone has written true,
    // this returns false.
    return !this.database.getBoolean(Storage.Table.AppData, FIRST_RUN_KEY);
  }

  /**
   * 标记首次运行完成
   */
  public void markFirstRunDone() {
    this.database.putBoolean(Storage.Table.AppData, FIRST_RUN_KEY, true);
  }

  public List<ServiceCategory> getServiceItems() {
    return serviceItems;
  }

  public void setServiceItems(List<ServiceCategory> serviceItems) {
    // The old list is emptied before the reference is swapped, so anyone still holding it sees it
    // become empty.
    this.serviceItems.clear();
    this.serviceItems = serviceItems;
  }

  public List<ServiceItem> getHomeServices() {
    return homeServices;
  }

  public void setHomeServices(List<ServiceItem> homeServices) {
    this.homeServices.clear();
    this.homeServices = homeServices;
  }

  public List<ServiceClass> getServiceGroups() {
    return serviceGroups;
  }

  public void setServiceGroups(List<ServiceClass> serviceGroups) {
    // Unlike setServiceItems, the old list is left whole: a screen may still be showing it.
    this.serviceGroups = serviceGroups;
  }

  public void setInstallationId(String installationId) {
    this.installationId = installationId;
  }

  public String getInstallationId() {
    return installationId;
  }
}
