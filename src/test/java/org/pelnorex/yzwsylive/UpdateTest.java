/*
 * Robolectric tests of the in-app update flow. A WebAppActivity checks a local BackendServer for a
 * newer version, and most tests click the positive button of the dialog that check raises. They
 * then check the installer Intent and the downloaded bytes, or the log lines for a failed MD5
 * check or download. Around each test the downloader's separate-process service is bound
 * in-process and then unbound.
 */
package org.pelnorex.yzwsylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import backend.BackendServer;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.xuexiang.xupdate.XUpdate;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnorex.yzwsylive.activity.WebAppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindDownloader() {
        // Robolectric runs no second process, so the binder of a locally created
        // SeparateProcessService is registered for that component, and a bindService for it
        // receives this binder instead.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SeparateProcessService.class),
                Robolectric.buildService(SeparateProcessService.class).create().get().onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void unbindDownloader() {
        FileDownloader.getImpl().unBindService();
    }

    /** A newer version is offered; 升级 downloads it and opens the installer on it. */
    @Test
    public void updateIsDownloadedAndInstalled() throws Exception {
        BackendServer backend = Host.backend(AppConfig.VERSION_CODE + 1);
        AlertDialog dialog = check();
        // BackendServer names its latest version "1.0." plus the code and describes it as "Version
        // " plus the code, so both checks expect a latest code of 11.
        assertEquals("1.0.11", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 11", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = awaitInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("apk body", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        backend.stop();
    }

    /** A download with the wrong MD5 is refused, stale temp files go first; an APK in place with the right MD5 is installed as is. */
    @Test
    public void downloadIsVerified() throws Exception {
        File served = File.createTempFile("app", ".apk");
        Files.write(served.toPath(), "apk body".getBytes());
        BackendServer backend = new BackendServer(served, AppConfig.VERSION_CODE + 1);
        Host.pointAt(backend.start());
        File stale = new File(app.getExternalCacheDir(), "old.apk.temp");
        assertTrue(stale.createNewFile());
        AlertDialog dialog = check();
        // The dialog already holds the MD5 of "apk body", so rewriting the served file now makes
        // the downloaded bytes miss that MD5.
        Files.write(served.toPath(), "changed".getBytes());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> Host.logged("LiveApp", "apk md5校验失败")));
        assertFalse(stale.exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog = check();
        // Stopping the backend before the click shows that the install below needs no new
        // download: only the file already in place can hold "changed".
        backend.stop();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("changed", new String(Files.readAllBytes(new File(awaitInstall().getData().getPath()).toPath())));
    }

    /** A download that fails is reported once, as such, and nothing is installed. */
    @Test
    public void downloadFails() throws Exception {
        BackendServer backend = Host.backend(AppConfig.VERSION_CODE + 1);
        AlertDialog dialog = check();
        // The dialog already holds the version answer, so stopping the server now makes only the
        // APK download fail.
        backend.stop();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> Host.logged("LiveApp", "下载更新失败")));
        Host.run(500);
        assertFalse(Host.logged("LiveApp", "apk md5校验失败"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** No newer version: no dialog; backend down: the failure listener runs. */
    @Test
    public void noUpdateOrNoBackend() throws Exception {
        // BackendServer sets hasUpdate to latestVersionCode > current, so equal codes give false
        // and no dialog may appear.
        BackendServer backend = Host.backend(AppConfig.VERSION_CODE);
        Robolectric.buildActivity(WebAppActivity.class).setup();
        assertTrue(Host.await(() -> Host.logged("LiveApp", "获取 APK版本正确")));
        Host.run(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        backend.stop();
        Host.pointAt(Host.deadUrl());
        Robolectric.buildActivity(WebAppActivity.class).setup();
        assertTrue(Host.await(() -> Host.logged("LiveApp", "onFailure:")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** With isGet(false) the check is a JSON POST and finds the update all the same. */
    @Test
    public void postCheck() throws Exception {
        BackendServer backend = Host.backend(AppConfig.VERSION_CODE + 1);
        try {
            // isGet is a global XUpdate setting, so the finally block puts it back to true;
            // otherwise later tests would also check by POST.
            XUpdate.get().isGet(false);
            assertEquals("1.0.11", shadowOf(check()).getTitle().toString());
            assertFalse(Host.logged("LiveApp", "get+请求"));
        } finally {
            XUpdate.get().isGet(true);
            backend.stop();
        }
    }

    /**
     * Remembers the latest dialog first and waits until a different one is the latest, so a dialog
     * left by an earlier check in the same test is not taken for the new one.
     */
    private AlertDialog check() throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(WebAppActivity.class).setup();
        assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Peeks so that waiting leaves the Intent queued, then takes it off the queue so that a later
     * getNextStartedActivity does not see it again.
     */
    private Intent awaitInstall() throws InterruptedException {
        assertTrue(Host.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        return shadowOf(app).getNextStartedActivity();
    }
}
