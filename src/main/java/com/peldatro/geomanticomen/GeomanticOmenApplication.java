/*
 * Sets up process-wide services once, when the app process starts: image loading, screen scaling,
 * a shared application context, background data sync, the LeanCloud backend with push, and social
 * sharing. onCreate runs these steps in a fixed order, with the image loader configured first so
 * that ImageLoader.getInstance() is ready for later callers. The push installation id arrives
 * asynchronously and is stored in AppDataStore only after a successful save.
 */
package com.peldatro.geomanticomen;

import android.app.Application;
import android.content.Context;

import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.util.ContextHolder;
import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.peldatro.geomanticomen.activitys.mine.MyAppointmentActivity;
import com.peldatro.geomanticomen.data.store.AppDataStore;

public class GeomanticOmenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initImageLoader(getApplicationContext());

        ScreenAdapter.init(this);
        ContextHolder.setContext(getApplicationContext());
        com.peldatro.geomanticomen.manager.DataSyncManager.getInstance(getApplicationContext()).start(null);

        initLeanCloud();
        initSocialSdk();
    }

    private void initSocialSdk() {
        UMShareAPI.get(this);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "https://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

    }

    private void initLeanCloud() {
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID",
                "YOUR_LEANCLOUD_APP_KEY");
        AVAnalytics.enableCrashReport(this.getApplicationContext(), true);
        AVOSCloud.setLastModifyEnabled(true);
        AVOSCloud.setDebugLogEnabled(true);

        // The save finishes on a later callback; when it fails (e is non-null) nothing is logged
        // or stored, so no installation id is recorded on that launch.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // 保存成功
                    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                    AppLog.debug("Push application installationId: " + installationId);
                    AppDataStore.getInstance(getApplicationContext()).setInstallationId(installationId);
                }
            }
        });

        // 设置默认打开的 Activity
        PushService.setDefaultPushCallback(this, MyAppointmentActivity.class);
        // 设置默认订阅的频道
        PushService.subscribe(this, "public", MyAppointmentActivity.class);
        // Both channel subscriptions use the same target activity, so a tapped notification from
        // either channel opens MyAppointmentActivity.
        PushService.subscribe(this, "develop", MyAppointmentActivity.class);
    }

    private void initImageLoader(Context context) {
        // Three loader threads with LIFO order mean the most recently requested images load first.
        // The weak memory cache lets the garbage collector reclaim bitmaps. Only one size of each
        // image is kept in memory. Disk cache files are named by MD5, and the cache is capped at
        // 50 × 1024 × 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
