package org.pelnorex.yzwsylive.util;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Sets up, once at start, what the app's utilities need from the Application.
 */
public class AppInitializer {

    public static void init(Application application) {
        // DownloadUpdateHttpService downloads the update through FileDownloader.
        FileDownloader.setupOnApplicationOnCreate(application);
    }
}
