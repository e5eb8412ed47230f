/*
 * Application class that prepares each process before any screen runs. It installs MultiDex,
 * publishes itself as a static context, runs AppInitializer, then configures the update checker,
 * the ad SDK and analytics in that order. The update setup registers default request parameters
 * and DownloadUpdateHttpService, which WebAppActivity's update check later relies on.
 * getAppContext returns null until onCreate has run.
 */
package org.pelnorex.yzwsylive;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import androidx.multidex.MultiDex;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.impl.DefaultInstallListener;
import com.xuexiang.xupdate.listener.impl.DefaultUpdateFailureListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.pelnorex.yzwsylive.updata.DownloadUpdateHttpService;
import org.pelnorex.yzwsylive.util.AppInitializer;
import org.pelnorex.yzwsylive.util.AppLog;

public class LiveApp extends Application {

    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(2L, TimeUnit.SECONDS)
            .readTimeout(2L, TimeUnit.SECONDS)
            .build();

    /**
     * Static so any class can reach the application context without holding a screen; it stays
     * null before onCreate.
     */
    private static Context appContext = null;

    public static Context getAppContext() {
        return appContext;
    }

    public LiveApp() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate loads classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below because initAdSdk reads appContext and would pass
        // null otherwise.
        appContext = this;
        AppInitializer.init(this);
        initSdks();
    }

    /**
     * 初始化相关模块
     */
    private void initSdks() {
        initUpdate();
        initAdSdk();
        initAnalytics();
    }

    private void initAdSdk() {
        AdSdkHelper.init(appContext);
    }

    private void initAnalytics() {
        AppLog.log("APPKEY_EXP", " config set 1 ");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    private void initUpdate() {
        // The param values below are attached to every version check, so the server receives
        // version code 10, this package name and app type 2.
        XUpdate.get().debug(true)
                .isWifiOnly(false)//设置不只在wifi下检查版本更新
                .isGet(true)//默认设置使用get请求检查版本
                .isAutoMode(false)//默认设置非自动模式，可根据具体使用配置
                .param("version_code",AppConfig.VERSION_CODE)//设置默认公共请求参数
                .param("package",getPackageName())
                .param("apptype", AppConfig.APP_TYPE)
                .setOnInstallListener(new DefaultInstallListener() {
                    @Override
                    public boolean onInstallApk(@NonNull Context context, @NonNull File apkFile, @NonNull DownloadEntity downloadEntity) {
                        // Defers to the default installer; the returned value reports whether it
                        // handled the APK.
                        return super.onInstallApk(context, apkFile, downloadEntity);
                    }

                    @Override
                    public void onInstallApkSuccess() {
                        super.onInstallApkSuccess();
                    }
                })
                .setOnUpdateFailureListener(new DefaultUpdateFailureListener() {
                    @Override
                    public void onFailure(UpdateError error) {
                        super.onFailure(error);
                        // Logs the error after the default failure handling has already run.
                        AppLog.log("onFailure: " + error);
                    }
                })
                .setIUpdateHttpService(new DownloadUpdateHttpService())
                .init(this);
    }
}
