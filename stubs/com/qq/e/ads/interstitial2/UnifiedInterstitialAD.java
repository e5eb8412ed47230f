// Stand-in for the GDT (com.qq.e) ad SDK, not served here; written from the app's calls.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

/** Loads at once; show() opens a plain Dialog holding the placeholder. */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final UnifiedInterstitialADListener listener;

    /**
     * appId and posId are ignored in this stub, while the real SDK uses them to pick the ad
     * placement.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId,
                                 UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * In this stub onADReceive runs at once inside loadAD and onNoAD is never called; the real SDK
     * reports success or onNoAD later, after a network request.
     */
    public void loadAD() {
        listener.onADReceive();
    }

    public void show() {
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextSize(32);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF3F51B5);
        ad.setPadding(160, 240, 160, 240);
        ad.setOnClickListener(v -> listener.onADClicked());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public Map<String, String> getExt() {
        return Collections.singletonMap("clickUrl", "https://ad.example/click");
    }
}
