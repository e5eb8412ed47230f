/*
 * Robolectric tests for DateUtils, ScreenUtils and TrafficMonitor on a 400×800 dp screen.
 * TrafficStats is shadowed by UidStats, whose getUidRxBytes returns its argument, so the values
 * passed to getRxKb and getSpeed below serve as the byte readings.
 */
package org.pelnorex.yzwsylive;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.TrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnorex.yzwsylive.util.DateUtils;
import org.pelnorex.yzwsylive.util.ScreenUtils;
import org.pelnorex.yzwsylive.util.TrafficMonitor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp", shadows = UtilTest.UidStats.class)
public class UtilTest {

    /** Date range check, day counts and date arithmetic. */
    @Test
    public void dates() {
        assertFalse(DateUtils.isInvalidRange("20240101000000", "20240101000000"));
        assertFalse(DateUtils.isInvalidRange("20240101000000", "20240102000000"));
        assertTrue(DateUtils.isInvalidRange("20240102000000", "20240101000000"));
        assertTrue(DateUtils.isInvalidRange(" ", "20240101000000"));
        assertTrue(DateUtils.isInvalidRange("20240101000000", "x"));
        assertEquals(30, DateUtils.daysBetween("2024-01-01", "2024-01-31"));
        // The same start and end day counts as 1, while 01-01 to 01-31 counts 30; a reversed or
        // unparsable pair gives 0.
        assertEquals(1, DateUtils.daysBetween("2024-01-01", "2024-01-01"));
        assertEquals(0, DateUtils.daysBetween("2024-01-02", "2024-01-01"));
        assertEquals(0, DateUtils.daysBetween("x", "2024-01-01"));
        // 2024 is a leap year, so 28 February plus 2 days passes 29 February and lands on 1 March;
        // an unparsable base date counts from today.
        assertEquals("2024-03-01", DateUtils.addDays("2024-02-28", 2));
        assertEquals(DateUtils.addDays(DateUtils.getNowDate(), 3), DateUtils.addDays("x", 3));
        // dayDiff is the second date minus the first (01-01 minus 01-03 is -2), and unparsable
        // input gives -1.
        assertEquals(-2, DateUtils.dayDiff("2024-01-03", "2024-01-01"));
        assertEquals(-1, DateUtils.dayDiff("x", "2024-01-01"));
        assertTrue(DateUtils.getNowDate().matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(DateUtils.getNowDateTime().matches("\\d{14}"));
    }

    /** Screen sizes and the touch area of a point. */
    @Test
    public void screen() {
        Context app = RuntimeEnvironment.getApplication();
        // The w400dp-h800dp qualifier fixes the screen size: index 1 gives the width, 400, and
        // index 0 the height, 800.
        assertEquals(400, ScreenUtils.getScreenSize(app, 1), 0);
        assertEquals(800, ScreenUtils.getScreenSize(app, 0), 0);
        assertEquals(1, ScreenUtils.getLayoutType(app, 99, 50));
        assertEquals(3, ScreenUtils.getLayoutType(app, 200, 400));
        assertEquals(2, ScreenUtils.getLayoutType(app, 301, 101));
        assertEquals(3, ScreenUtils.getLayoutType(app, 301, 99));
    }

    /** Speed text, received kB and speed since the last reading. */
    @Test
    public void traffic() {
        assertEquals("1024kb/s", TrafficMonitor.formatSpeed(1024));
        assertEquals("1.5m/s", TrafficMonitor.formatSpeed(1536));
        // 11263 / 1024 is 10.999 and shows as 10.9, so megabytes are cut to one decimal, not
        // rounded.
        assertEquals("10.9m/s", TrafficMonitor.formatSpeed(11263));
        assertEquals(0, TrafficMonitor.getRxKb(-1));
        assertEquals(3072, TrafficMonitor.getRxKb(3072 * 1024));
        // Worked case: the last reading is 2,048,000 kB below the new 3072 kB and 1000 s old, so
        // the speed is 2048 kB/s, within 2 for timing, and 3072 is stored as the new reading.
        TrafficMonitor.lastRxKb = 3072 - 2048 * 1000;
        TrafficMonitor.lastTimeMillis = System.currentTimeMillis() - 1000 * 1000;
        assertEquals(2048, TrafficMonitor.getSpeed(3072 * 1024), 2);
        assertEquals(3072, TrafficMonitor.lastRxKb);
    }

    @Implements(TrafficStats.class)
    public static class UidStats extends ShadowTrafficStats {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return uid;
        }
    }
}
