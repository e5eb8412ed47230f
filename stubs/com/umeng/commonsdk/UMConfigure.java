// Stand-in for the Umeng common SDK: the served one
// (com.umeng.umsdk:common) fails the JVM's bytecode check under Robolectric; written from the app's calls.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Only logs what it is told. */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i(TAG, "init deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i(TAG, "setProcessEvent " + enabled);
    }
}
