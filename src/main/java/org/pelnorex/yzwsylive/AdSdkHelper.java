/*
 * Wraps TTAdSdk start-up behind a static flag. init builds a fixed ad configuration and hands it
 * to TTAdSdk.init only while the flag is unset. getAdManager returns the SDK's manager only after
 * that, and throws otherwise. LiveApp.onCreate calls init, so later callers in the same process
 * find the flag set.
 */
package org.pelnorex.yzwsylive;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHelper {

    private static final String APP_ID = "YOUR_TT_AD_APP_ID";
    /**
     * Process-wide, set right after TTAdSdk.init returns and never cleared, so repeated init calls
     * do nothing.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(APP_ID)
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

    private static void initIfNeeded(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            // Callers must have run init first; the unchecked exception surfaces a missing init at
            // the call site.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initIfNeeded(context);
    }
}
