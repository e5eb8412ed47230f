/*
 * Reports a named analytics event for the given context through MobclickAgent.
 */
package org.pelnorex.yzwsylive.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件上报
 */
public class EventUtils {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
