// Stand-in for the GDT (com.qq.e) ad SDK, not served here; written from the app's calls.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onNoAD(AdError error);

    void onADOpened();

    void onADClosed();
}
