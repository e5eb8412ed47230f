// Stand-in for the GDT (com.qq.e) ad SDK, not served here; written from the app's calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

/**
 * Shows a placeholder at once, ticks the time left every second on the main looper and is
 * dismissed after 5 s or when the skip view is tapped.
 */
public class SplashAD {

    private static final long DURATION_MS = 5000;

    private final Activity activity;
    private final View skipView;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long left = DURATION_MS;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(left);
            left -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    /** fetchTimeout (ms) is unused: the placeholder needs no fetching. */
    public SplashAD(Activity activity, View skipView, String appId, String posId,
                    SplashADListener listener, int fetchTimeout) {
        this.activity = activity;
        this.skipView = skipView;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextSize(32);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF3F51B5);
        ad.setOnClickListener(v -> listener.onADClicked());
        container.addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (skipView != null) {
            skipView.setOnClickListener(v -> dismiss());
        }
        listener.onADPresent();
        listener.onADExposure();
        tick.run();
    }

    public Map<String, String> getExt() {
        return Collections.singletonMap("clickUrl", "https://ad.example/click");
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
