/*
 * Splash screen that runs start-up as a chain. It checks the cached domain through DomainManager
 * and, if that fails, asks DomainManager to update it. Either result leads 200 ms later to the
 * permission step, which shows the splash ad once permissions are held. It also schedules the
 * switch to WebAppActivity 5000 ms later. All delayed steps post to one main-thread Handler, and
 * onDestroy drops any still pending.
 */
package org.pelnorex.yzwsylive.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;

import org.pelnorex.yzwsylive.R;
import org.pelnorex.yzwsylive.ad.SplashAdHelper;
import org.pelnorex.yzwsylive.callback.ResultCallback;
import org.pelnorex.yzwsylive.util.AppLog;
import org.pelnorex.yzwsylive.util.DomainManager;
import org.pelnorex.yzwsylive.util.PermissionHelper;

@SuppressLint("Registered")
public class WelcomeActivity extends BaseActivity {
    private PermissionHelper permissionHelper;
    /**
     * Main-looper handler shared by every delayed step, so one call in onDestroy can cancel them
     * together.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @BindView(R.id.bottonText)
    TextView mBottonText;
    @BindView(R.id.adsFlTwo)
    FrameLayout mAdsFlTwo;
    @BindView(R.id.anzhi_skip_view)
    TextView skipTxt;

    /**
     * Succeeds if the cached domain checks out or, failing that, if the update succeeds. The
     * caller's onFailure runs only when both fail, always with the message "error".
     */
    private void checkDomain(ResultCallback callback) {
        AppLog.log("APP_COM", "先检查是否有缓存域名 - 1");
        DomainManager.check(new ResultCallback() {
            @Override
            public void onFailure(String msg) {
                AppLog.log("APP_COM", "检查失败，可能被强，调用新的地址设置新域名");
                DomainManager.update(new ResultCallback() {
                    @Override
                    public void onFailure(String msg) {
                        AppLog.log("APP_COM", "更新域名==失败");
                        callback.onFailure("error");
                    }

                    @Override
                    public void onSuccess(String msg) {
                        AppLog.log("APP_COM", "更新域名==完成");
                        callback.onSuccess("ok");
                    }
                });
            }

            @Override
            public void onSuccess(String msg) {
                AppLog.log("APP_COM", "域名正常");
                callback.onSuccess("ok");
            }
        });
    }

    private void requestPermissionsThenLoad() {
        mBottonText.setText(getString(R.string.sep4));

        // permissionHelper is assigned only here, so onActivityResult and
        // onRequestPermissionsResult rely on this method having run first.
        permissionHelper = new PermissionHelper(this);
        // The listener is registered before any request is made, so a grant always finds it.
        permissionHelper.setOnApplyPermissionListener(new PermissionHelper.PermissionListener() {
            @Override
            public void onGranted() {
                showSplashAd();
            }
        });
        // Below Android M permissions are granted at install, so the ad shows at once; the same
        // holds when they are already held. Otherwise the ad waits for onGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showSplashAd();
        } else if (permissionHelper.hasPermissions()) {
            showSplashAd();
        } else {
            permissionHelper.requestPermissions(PermissionHelper.REQUEST_CODE);
        }
    }

    private void showSplashAd() {
        SplashAdHelper.show(activity, WelcomeActivity.class, mAdsFlTwo, skipTxt);

        // The app moves to WebAppActivity 5000 ms after the ad is requested, whatever the ad does,
        // unless the screen is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finishing first keeps the splash out of the back stack, so back in
                // WebAppActivity does not return here.
                finish();
                WebAppActivity.launch(activity);
            }
        }, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        RxBus.get().register(this);
        // Binds the views before mBottonText is used on the next line.
        ButterKnife.bind(this);
        mBottonText.setText(getString(R.string.sep0));

        // Both outcomes continue the same way. Posting to the main-looper handler runs the
        // permission step on the main thread whichever thread DomainManager calls back on.
        checkDomain(new ResultCallback() {
            @Override
            public void onFailure(String msg) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestPermissionsThenLoad();
                    }
                }, 200);
            }

            @Override
            public void onSuccess(String msg) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestPermissionsThenLoad();
                    }
                }, 200);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending post, including the 5000 ms switch and any waiting
        // permission step.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionHelper sees the outcome of the request it made.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
