// Stand-in for the Umeng analytics SDK: the served one
// (com.umeng.umsdk:common) fails the JVM's bytecode check under Robolectric; written from the app's calls.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Only logs what it is told: each event as "onEvent: <id>" under the tag MobclickAgent. */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "setPageCollectionMode " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent: " + eventId);
    }
}
