/*
 * Shows three ad formats from the imported ad SDK: a banner placed in a caller-supplied container,
 * an interstitial that is loaded and then shown when it arrives, and a full-screen splash with a
 * countdown skip view. getInstance lazily creates a shared instance that holds the current ad
 * objects. The banner and the interstitial are reused unless the calling activity changes. The
 * three show methods catch any exception and only log it. Clicks in every format are logged with
 * the click URL from the ad's extra data and reported through EventUtils under a per-format event
 * name.
 */
package org.pelnorex.yzwsylive.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

import org.pelnorex.yzwsylive.R;
import org.pelnorex.yzwsylive.util.AppLog;
import org.pelnorex.yzwsylive.util.EventUtils;

/**
 * 广点通广告
 */
public class GdtAdUtils {
    public static final String TAG = "SdkAdM_GdtAdUtils";

    /**
     * Application and placement ids passed to each ad constructor below.
     */
    private static final String APP_ID = "YOUR_GDT_APP_ID";
    private static final String SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";
    private static final String INTERSTITIAL_POS_ID = "YOUR_INTERSTITIAL_POS_ID";
    public static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";

    private static GdtAdUtils instance;

    private SplashAD splashAD;
    private UnifiedInterstitialAD interstitialAD;
    /**
     * Activity the current interstitial was built for. A different activity forces a new ad
     * object.
     */
    private Activity interstitialActivity;
    private UnifiedBannerView bannerView;

    public static GdtAdUtils getInstance(){
        // The null check is repeated inside the class lock, so two threads that pass the outer
        // check together still construct only one instance.
        if (instance == null) {
            synchronized (GdtAdUtils.class){
                if (instance == null) {
                    instance = new GdtAdUtils();
                    AppLog.debug(TAG, "newInstance:GdtAdUtils ");
                }
            }
        }
        return instance;
    }

    public GdtAdUtils() {
        splashAD = null;
        interstitialAD = null;
        bannerView = null;
    }

    /**
     * Only clears the reference. The container and skip view are left as they are.
     */
    public void releaseSplash(){

        if (splashAD != null) {
            splashAD = null;
        }
    }

    /**
     * @param activity 页面
     * @param container 外部容器
     */
    public void showBanner(final Activity activity, final ViewGroup container){
        try {
            // Reuses the banner unless none exists or it was built with a different context. For
            // example, calling again from the same activity keeps the same view and its listener.
            if (bannerView == null || bannerView.getContext() != activity) {
                bannerView = new UnifiedBannerView(activity, APP_ID, BANNER_POS_ID, new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        AppLog.debug(TAG, "GTD---banner广告异常：" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
                    }

                    @Override
                    public void onADReceive() {
                        AppLog.debug(TAG, "banner广告- 加载成功");
                    }

                    @Override
                    public void onADExposure() {
                        AppLog.debug(TAG, "banner广告--onADExposure");
                    }

                    @Override
                    public void onADClosed() {
                        AppLog.debug(TAG, "banner广告--onADExposure");
                    }

                    @Override
                    public void onADClicked() {
                        // The field is read at click time, so it refers to whichever banner is
                        // current.
                        if (bannerView == null) {
                            return;
                        }
                        // Falls back to an empty click URL in the log when the ad has no extra
                        // data.
                        Object clickUrl = "";
                        Map exts = bannerView.getExt();
                        if (exts != null) {
                            clickUrl = exts.get("clickUrl");
                        }
                        AppLog.debug(TAG, "onADClicked : " + clickUrl);
                        EventUtils.onEvent(activity, "ad_click_banner");
                    }

                    @Override
                    public void onADLeftApplication() {
                        AppLog.debug(TAG, "onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay() {
                        AppLog.debug(TAG, "onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay() {
                        AppLog.debug(TAG, "onADCloseOverlay");
                    }
                });
            }
            if (bannerView != null) {
                // Passes a refresh value of 15 to the SDK on each call, for new and reused banners
                // alike.
                bannerView.setRefresh(15);
            }

            // Container changes and loading are posted to the UI thread, so showBanner can be
            // called from a background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the container first means repeated calls leave exactly one banner
                    // in it.
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    if (bannerView != null) {
                        container.addView(bannerView, createBannerParams(container.getWidth()));
                        bannerView.loadAD();
                    }
                }
            });
        } catch (Exception e) {
            AppLog.debug(TAG, "---GTD---banner广告异常---" + e.getMessage());
        }
    }

    /**
     * Keeps a 6.4:1 width-to-height ratio. A 1080-pixel-wide container gives round(168.75) = 169.
     * A container not yet laid out has width 0, which gives a 0 by 0 banner.
     */
    private FrameLayout.LayoutParams createBannerParams(int width) {
        int height = Math.round(width / 6.4f);
        return new FrameLayout.LayoutParams(width, height);
    }


    /**
     * 显示插屏
     */
    public void showInterstitial(final Activity activity){
        try {
            AppLog.debug(TAG, "== GTD---插屏广告展示开始 ==");
            // The listener captures this activity for its UI-thread posts and its click events,
            // which is why a change of activity rebuilds the ad.
            if (interstitialAD == null || interstitialActivity != activity) {
                interstitialActivity = activity;
                interstitialAD = new UnifiedInterstitialAD(activity, APP_ID, INTERSTITIAL_POS_ID, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        AppLog.debug(TAG, "广告加载成功！ ");
                        if (interstitialAD == null) {
                            return;
                        }
                        AppLog.debug(TAG, "eCPM = " + interstitialAD.getECPM() + " , eCPMLevel = " + interstitialAD.getECPMLevel());
                        // Display follows only after the SDK reports a received ad. Each
                        // showInterstitial call is therefore a load request, and the showing
                        // happens later and asynchronously.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialAD != null) {
                                    interstitialAD.show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onADExposure() {
                        AppLog.debug(TAG, "GTD -插屏  > onADExposure");
                    }

                    @Override
                    public void onADClicked() {
                        Object clickUrl = "";
                        Map exts = interstitialAD.getExt();
                        if (exts != null) {
                            clickUrl = exts.get("clickUrl");
                        }
                        AppLog.debug(TAG, "GTD -插屏  >onADClicked : " + clickUrl);
                        EventUtils.onEvent(activity, "ad_click_chaping");
                    }

                    @Override
                    public void onADLeftApplication() {
                        AppLog.debug(TAG, "GTD -插屏  >onADLeftApplication");
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        AppLog.debug(TAG, "GTD -插屏加载错误 > " + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
                    }

                    @Override
                    public void onADOpened() {
                        AppLog.debug(TAG, "GTD -插屏打开 > onADOpened");
                    }

                    @Override
                    public void onADClosed() {
                        AppLog.debug(TAG, "GTD -插屏  > onADClosed");
                    }
                });
            }

            // 加载广告
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAD != null) {
                        interstitialAD.loadAD();
                    }
                }
            });

        } catch (Exception e) {
            AppLog.debug(TAG, "---GTD---插屏广告异常---" + e.getMessage());
        }
    }


    public void showSplash(final Activity activity, final ViewGroup container, final View skipView){
        try {
            // The container is made visible before fetching. Both the dismiss and no-ad callbacks
            // hide it again, so the screen is uncovered whether or not an ad appears.
            container.setVisibility(View.VISIBLE);

            AppLog.debug(TAG, "---GDT---开屏广告展示开始---");
            int DEFAULT_SPLASH_LOAD_TIMEOUT = 3 * 1000;//广点通开屏广告加载超时时间，单位毫秒：3秒

            // A new SplashAD is built on each call. The field keeps only the latest one, for click
            // handling and for releaseSplash.
            splashAD = new SplashAD(activity, skipView, APP_ID, SPLASH_POS_ID, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    AppLog.debug(TAG, "   SplashADDismissed");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skipView.setVisibility(View.GONE);
                            container.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onNoAD(final AdError error) {
                    AppLog.debug(TAG, String.format(" LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skipView.setVisibility(View.GONE);
                            container.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onADPresent() {
                    // The skip view becomes visible only once an ad is actually presented.
                    if (null != skipView) {
                        skipView.setVisibility(View.VISIBLE);
                    }
                    AppLog.debug(TAG, "SplashADPresent");
                }

                @Override
                public void onADClicked() {
                    Object clickUrl = "";
                    Map exts = splashAD.getExt();
                    if (exts != null) {
                        clickUrl = exts.get("clickUrl");
                    }
                    AppLog.debug(TAG, "SplashADClicked clickUrl: " + clickUrl);
                    EventUtils.onEvent(activity, "ad_click_splash");
                }

                @Override
                public void onADTick(final long millisLeft) {
                    AppLog.debug(TAG, "SplashADTick " + millisLeft + "ms");
                    // Each tick rewrites the skip text from a format resource, with the remaining
                    // time rounded to whole seconds; for example, 2400 ms left shows 2. The skip
                    // view must be a TextView for this cast.
                    if (null != skipView) {
                        ((TextView) skipView).setText(String.format(activity.getString(R.string.djtiaoguo), Math.round(millisLeft / 1000f)));
                    }
                }

                @Override
                public void onADExposure() {
                    AppLog.debug(TAG, "SplashADExposure");
                }
            }, DEFAULT_SPLASH_LOAD_TIMEOUT);
            // Starts the fetch. Results arrive through the listener above.
            splashAD.fetchAndShowIn(container);
        } catch (Exception e) {
            AppLog.debug(TAG, "---GTD---开屏广告异常---" + e.getMessage());
        }
    }

}
