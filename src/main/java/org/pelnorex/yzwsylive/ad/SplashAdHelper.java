/*
 * Static entry points that forward splash show and release calls to the shared GdtAdUtils
 * instance.
 */
package org.pelnorex.yzwsylive.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SplashAdHelper {
    private static final String TAG = "SdkAdM_Manager";

    public SplashAdHelper() {
    }

    public static void release() {
        GdtAdUtils.getInstance().releaseSplash();
    }

    /**
     * The container and skip view go straight to showSplash, which handles their visibility and
     * the countdown text.
     */
    public static final void show(Activity activity, Class<?> clz, ViewGroup container, View skipView) {
        GdtAdUtils.getInstance().showSplash(activity, container, skipView);
    }
}
