/*
 * Walks through the app's start as a user would, against a local backend whose newest version is
 * one above the app's, so an update prompt is expected. It launches the manifest's launcher
 * activity and grants the permissions that activity asks for. It then lets the splash ad run out,
 * starts whatever screen the splash screen opened, and waits for a dialog. Host.await gives each
 * wait at most 10 s.
 */
package org.pelnorex.yzwsylive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric (README's start command): it does the host's part and prints
 * what each screen shows. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = Host.backend(AppConfig.VERSION_CODE + 1);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the package's launch intent, so the run starts whichever
        // activity the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        print("splash", splash);
        ShadowActivity shadow = shadowOf(splash);
        Host.await(() -> shadow.getLastRequestedPermission() != null);
        print("splash", splash);
        // The user grants what the screen asks for.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // One second brings up the splash ad; five more seconds let its countdown run out so the
        // next screen is started.
        Host.run(1000);
        print("splash ad", splash);
        Host.run(5000);

        Intent next = shadow.getNextStartedActivity();
        Activity web = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // If no dialog appears within 10 s, the null check below skips the dialog line.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        print("web", web);
        System.out.println("[web] url: " + shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            ShadowAlertDialog d = shadowOf(dialog);
            System.out.println("[dialog] " + d.getTitle() + ": " + d.getMessage());
        }
        backend.stop();
    }

    private static void print(String screen, Activity activity) {
        printTexts(screen, activity.getWindow().getDecorView());
    }

    private static void printTexts(String screen, View view) {
        // A hidden view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + screen + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
