/*
 * Estimates an app's receive speed from system traffic counters and formats it for display.
 * getSpeed keeps the previous reading in shared static fields, so each call measures since the
 * previous call, and the first call measures from zero.
 */
package org.pelnorex.yzwsylive.util;

import android.net.TrafficStats;

public class TrafficMonitor {

    public static long lastRxKb, lastTimeMillis;


    public static int getSpeed(int uid) {
        long rxKb = getRxKb(uid);
        long currentTimeMillis = System.currentTimeMillis();
        // Kilobytes per second: 500 KB received over 2000 ms gives 500 * 1000 / 2000 = 250.
        long speed = (rxKb - lastRxKb) * 1000 / (currentTimeMillis - lastTimeMillis);
        lastTimeMillis = currentTimeMillis;
        lastRxKb = rxKb;
        return (int) speed;
    }

    public static long getRxKb(int uid) {
        // UNSUPPORTED becomes 0 KB; otherwise bytes are divided by 1024, truncating.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidRxBytes(uid) / 1024);
    }

    public static String formatSpeed(int speed) {
        String strSpeed;
        // 1536 gives mb 1 and tenths 512 * 10 / 1024 = 5, so "1.5m/s"; exactly 1024 stays
        // "1024kb/s".
        if (speed > 1024) {
            int mb = speed / 1024;
            strSpeed = mb + "." + (speed - mb * 1024) * 10 / 1024 + "m/s";
        } else {
            strSpeed = speed + "kb/s";
        }
        return strSpeed;
    }
}
