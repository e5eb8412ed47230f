/*
 * Robolectric tests of the ad code: the splash ad's countdown and release, banner size and timed
 * reload, the interstitial, click reporting, the ad SDK's init guard, and ad downloads through
 * DownloadManager. Time moves only through Host.run on the main looper. Clicks are checked by
 * finding their event IDs in log lines tagged MobclickAgent, and private fields are read or reset
 * by reflection. The banner's pixel size follows from the screen size fixed on the class.
 */
package org.pelnorex.yzwsylive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnorex.yzwsylive.ad.AdDownloader;
import org.pelnorex.yzwsylive.ad.GdtAdUtils;
import org.pelnorex.yzwsylive.ad.SplashAdHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class AdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Splash ad shown, counts down, hides; tap logged; release drops it. */
    @Test
    public void splash() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        TextView skip = new TextView(activity);
        // Both views start GONE so that the checks below prove show makes them visible.
        container.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);
        SplashAdHelper.show(activity, Activity.class, container, skip);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过 5", skip.getText().toString());
        // The countdown drops by one each second, so 1000 ms turns 跳过 5 into 跳过 4.
        Host.run(1000);
        assertEquals("跳过 4", skip.getText().toString());
        container.getChildAt(0).performClick();
        assertTrue(Host.logged("MobclickAgent", "ad_click_splash"));
        // 1000 + 4000 = 5000 ms, which is the whole countdown, after which both views are hidden
        // again.
        Host.run(4000);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        // Hiding the ad keeps the ad object in GdtAdUtils; only release clears its splashAD field.
        Field ad = field(GdtAdUtils.class, "splashAD");
        assertNotNull(ad.get(GdtAdUtils.getInstance()));
        SplashAdHelper.release();
        assertNull(ad.get(GdtAdUtils.getInstance()));
    }

    /** Banner sized to the container, reloaded every 15 s; interstitial shown; taps logged; the next screen gets its own. */
    @Test
    public void bannerAndInterstitial() throws Exception {
        // Resets the singleton so this test gets a fresh instance whatever ran before it.
        field(GdtAdUtils.class, "instance").set(null, null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Host.run(0);
        GdtAdUtils.getInstance().showBanner(activity, container);
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        assertEquals(400, banner.getLayoutParams().width);
        assertEquals(63, banner.getLayoutParams().height);
        // received counts load-success log lines: one now, and a second once 15 s have passed.
        assertEquals(1, received());
        Host.run(15000);
        assertEquals(2, received());
        banner.getChildAt(0).performClick();
        assertTrue(Host.logged("MobclickAgent", "ad_click_banner"));

        GdtAdUtils.getInstance().showInterstitial(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(Host.logged("MobclickAgent", "ad_click_chaping"));

        // The banner and interstitial are expected to be built on the next screen, not on the
        // first screen, which is finished below.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout other = new FrameLayout(next);
        next.setContentView(other);
        activity.finish();
        GdtAdUtils.getInstance().showBanner(next, other);
        assertSame(next, other.getChildAt(0).getContext());
        GdtAdUtils.getInstance().showInterstitial(next);
        dialog = ShadowDialog.getLatestDialog();
        assertSame(next, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getContext());
    }

    /** The ad manager throws until the app's start has run init. */
    @Test
    public void adManager() throws Exception {
        // Puts AdSdkHelper back in its uninitialized state, because Robolectric has already run
        // the Application's onCreate before the test.
        field(AdSdkHelper.class, "initialized").set(null, false);
        assertThrows(RuntimeException.class, AdSdkHelper::getAdManager);
        // Running the app's start again sets initialized, after which the manager is returned.
        app.onCreate();
        assertNotNull(AdSdkHelper.getAdManager());
    }

    /** Download queued, "downloading" while running, opened when done, later at once. */
    @Test
    public void download() throws Exception {
        String url = "http://127.0.0.1/a.apk";
        // The constructor enqueues the download and shows the start toast at once.
        AdDownloader downloader = new AdDownloader(app, url, "A");
        assertEquals("A开始下载！", ShadowToast.getTextOfLatestToast());
        File file = new File(app.getExternalFilesDir("Download"), "a.apk");
        // The destination is the URL's last segment inside the app's external Download files
        // directory.
        assertEquals(Uri.fromFile(file), request(downloader).getDestination());
        // A second downloader for the same URL, created while the first is still running, only
        // shows the in-progress toast.
        new AdDownloader(app, url, "A");
        assertEquals("A正在下载中...", ShadowToast.getTextOfLatestToast());

        // The shadow DownloadManager writes no file, so the test writes the bytes itself before
        // reporting success.
        Files.write(file.toPath(), "apk".getBytes());
        complete(downloader, DownloadManager.STATUS_SUCCESSFUL);
        assertOpened(file);
        // A completion broadcast for a download that is still running opens nothing.
        complete(new AdDownloader(app, "http://127.0.0.1/c.apk", "C"), DownloadManager.STATUS_RUNNING);
        assertNull(shadowOf(app).getNextStartedActivity());
        // With a.apk on disk, asking for its URL again opens the file at once.
        new AdDownloader(app, url, "A");
        assertOpened(file);
        // There are two requests, for a.apk and c.apk; the duplicate and the final call enqueued
        // nothing.
        assertEquals(2, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }

    /** A failed download says so and may start again; a blank URL does nothing. */
    @Test
    public void downloadFails() throws Exception {
        complete(new AdDownloader(app, "http://127.0.0.1/b.apk", "A"), DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // After a failure, the same URL is enqueued again and the start toast is shown.
        new AdDownloader(app, "http://127.0.0.1/b.apk", "A");
        assertEquals("A开始下载！", ShadowToast.getTextOfLatestToast());
        new AdDownloader(app, " ", "A");
        // The three toasts are start, failure and restart; the blank URL adds none.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    private long received() {
        return ShadowLog.getLogsForTag(GdtAdUtils.TAG).stream().filter(i -> i.msg.contains("加载成功")).count();
    }

    private ShadowRequest request(AdDownloader downloader) throws Exception {
        long id = field(AdDownloader.class, "downloadId").getLong(downloader);
        return shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id));
    }

    /**
     * Sets the shadow request's status, broadcasts its completion, and runs the looper so the
     * downloader's receiver handles it.
     */
    private void complete(AdDownloader downloader, int status) throws Exception {
        ShadowRequest request = request(downloader);
        request.setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        Host.run(0);
    }

    private void assertOpened(File file) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
