// Stand-in for the GDT (com.qq.e) ad SDK, not served here; written from the app's calls.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    /** @param millisUntilFinished time left, in ms */
    void onADTick(long millisUntilFinished);

    void onADExposure();
}
