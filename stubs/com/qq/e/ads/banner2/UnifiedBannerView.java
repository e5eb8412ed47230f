// Stand-in for the GDT (com.qq.e) ad SDK, not served here; written from the app's calls.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

/** Each load shows a fresh placeholder; with a refresh set it reloads while attached. */
public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAD;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String appId, String posId,
                             UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /** @param seconds reload interval; 0 turns reloading off */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    /**
     * Unlike the GDT SDK, which fetches an ad over the network and reports back later, this stub
     * shows a local placeholder and calls onADReceive at once, never onNoAD.
     */
    public void loadAD() {
        TextView ad = new TextView(getContext());
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF3F51B5);
        ad.setOnClickListener(v -> listener.onADClicked());
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onADReceive();
        scheduleRefresh();
    }

    public Map<String, String> getExt() {
        return Collections.singletonMap("clickUrl", "https://ad.example/click");
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        if (refreshSeconds > 0 && isAttachedToWindow()) {
            handler.postDelayed(refresh, refreshSeconds * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }
}
