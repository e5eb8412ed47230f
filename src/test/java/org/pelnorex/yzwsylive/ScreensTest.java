/*
 * Robolectric tests of the app's screens. They cover the splash screen's steps, a permission
 * refusal sent to the settings page and back, and the hand-off to the web screen. They also cover
 * the web screen's URL handling, back navigation and exit dialog, the progress dialog, toasts and
 * ActivityStack bookkeeping, and fullscreen video. Each test first points the domain setting at a
 * local port where nothing listens, so no network call gets an answer.
 */
package org.pelnorex.yzwsylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnorex.yzwsylive.activity.WebAppActivity;
import org.pelnorex.yzwsylive.activity.WelcomeActivity;
import org.pelnorex.yzwsylive.activity2.ActivityStack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Splash: steps, permission refusal to settings and back, ad, then the web screen. */
    @Test
    public void splashGoesOnToWebScreen() throws Exception {
        Host.pointAt(Host.deadUrl());
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView step = splash.findViewById(R.id.bottonText);
        ViewGroup ad = splash.findViewById(R.id.adsFlTwo);
        // Before any waiting, the step text is sep0; once permission is asked, it has moved to
        // sep4.
        assertEquals(app.getString(R.string.sep0), step.getText().toString());
        ShadowActivity shadow = shadowOf(splash);
        assertTrue(Host.await(() -> shadow.getLastRequestedPermission() != null));
        assertEquals(app.getString(R.string.sep4), step.getText().toString());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        // -1 is PackageManager.PERMISSION_DENIED, given once for each of the three permissions
        // asked, so the refusal path opens the app's settings page for a result.
        splash.onRequestPermissionsResult(request.requestCode, asked, new int[] {-1, -1, -1});
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // No ad is shown while permissions are missing.
        assertEquals(0, ad.getChildCount());

        shadowOf(app).grantPermissions(asked);
        // Coming back from settings with the permissions now granted lets the splash screen go on
        // to its ad.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(1, ad.getChildCount());
        // The 5 s ad countdown ends with the splash screen finishing and starting WebAppActivity.
        Host.run(5000);
        assertTrue(splash.isFinishing());
        assertEquals(WebAppActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Web screen: its URL, links kept inside, certificate errors cancelled, back, exit dialog. */
    @Test
    public void webScreenNavigatesAndAsksBeforeExit() throws Exception {
        Host.pointAt(Host.deadUrl());
        // Clears screens left by other tests so that this screen is the stack's top.
        ActivityStack.getInstance().finishAll();
        Activity web = Robolectric.buildActivity(WebAppActivity.class).setup().get();
        assertSame(web, ActivityStack.getInstance().getTopActivity());
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://www.webtv.example/", shadow.getLastLoadedUrl());
        // true means the client loaded the link in this WebView itself, as the last loaded URL
        // confirms.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.webtv.example/tv"));
        assertEquals("https://www.webtv.example/tv", shadow.getLastLoadedUrl());
        boolean[] cancelled = {false};
        // A null SslError is enough because only the handler's cancel is observed.
        shadow.getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        // With history, back goes back a page and shows no dialog.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadow.setCanGoBack(false);
        // Without history, back opens the exit dialog instead.
        web.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出" + app.getString(R.string.app_name) + "吗？",
                ((TextView) exit.findViewById(R.id.tvTips)).getText().toString());
        // The window is 270 dp wide, rounded to pixels; at density 1.5 that is 405 px.
        assertEquals(Math.round(270 * app.getResources().getDisplayMetrics().density),
                exit.getWindow().getAttributes().width);
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(web.isFinishing());
        // Pressing back again reshows the same dialog, since exit's button is clicked without
        // looking up the latest dialog.
        web.onBackPressed();
        exit.findViewById(R.id.exit_button).performClick();
        assertTrue(web.isFinishing());
    }

    /** Progress dialog and toasts of every screen; the stack acts on the screens really open. */
    @Test
    public void baseActivityAndStack() throws Exception {
        Host.pointAt(Host.deadUrl());
        ActivityStack stack = ActivityStack.getInstance();
        stack.finishAll();
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The controller is kept so the web screen can be destroyed later.
        ActivityController<WebAppActivity> webScreen = Robolectric.buildActivity(WebAppActivity.class).setup();
        WebAppActivity web = webScreen.get();
        web.showProgressDialog("loading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        web.dismissProgressDialog();
        assertFalse(progress.isShowing());
        web.showShortToast("short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        web.showLongToast("long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        assertSame(splash, stack.getActivity(WelcomeActivity.class));
        assertSame(web, stack.getTopActivity());
        // Finishes the web screen above the splash screen, leaves the splash screen open, and
        // reports true.
        assertTrue(stack.finishAbove(WelcomeActivity.class, true));
        assertTrue(web.isFinishing());
        assertFalse(splash.isFinishing());
        stack.finishActivitiesOf(WelcomeActivity.class);
        assertTrue(splash.isFinishing());
        assertFalse(stack.hasActivity(WelcomeActivity.class));
        // With no WelcomeActivity left in the stack, finishAbove reports false.
        assertFalse(stack.finishAbove(WelcomeActivity.class, false));
        WebAppActivity other = Robolectric.buildActivity(WebAppActivity.class).setup().get();
        stack.finishActivity(other);
        assertTrue(other.isFinishing());
        // web stays the top entry, even though it is finishing, until it is destroyed, while
        // finishActivity removed other at once.
        assertSame(web, stack.getTopActivity());
        webScreen.destroy();
        // Destroying web empties the stack, because the splash screen and other were already
        // removed.
        assertEquals(null, stack.getTopActivity());
        other = Robolectric.buildActivity(WebAppActivity.class).setup().get();
        stack.finishAll();
        // finishAll both finishes other and leaves the stack empty.
        assertTrue(other.isFinishing());
        assertEquals(null, stack.getTopActivity());
    }

    /** Fullscreen video moves into videoLayout with both window flags, and back. */
    @Test
    public void fullscreenVideo() throws Exception {
        Host.pointAt(Host.deadUrl());
        Activity web = Robolectric.buildActivity(WebAppActivity.class).setup().get();
        WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.webView)).getWebChromeClient();
        ViewGroup videoLayout = web.findViewById(R.id.videoLayout);
        View video = new View(web);
        boolean[] hidden = {false};
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The lambda is the CustomViewCallback; hidden records that the page was told the view is
        // gone.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(videoLayout, video.getParent());
        assertEquals(View.VISIBLE, videoLayout.getVisibility());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.nonVideoLayout).getVisibility());
        // Masking keeps only these two flags, so both must be set regardless of any others.
        assertEquals(flags, web.getWindow().getAttributes().flags & flags);
        chrome.onHideCustomView();
        assertEquals(null, video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, web.findViewById(R.id.nonVideoLayout).getVisibility());
        // Leaving fullscreen clears both flags again.
        assertEquals(0, web.getWindow().getAttributes().flags & flags);
    }
}
