// Stand-in for the XUpdate library (not served by any registry here), written from the app's calls.
package com.xuexiang.xupdate.entity;

/** Where a downloaded APK came from. */
public class DownloadEntity {
    public final String downloadUrl;
    public final String md5;

    public DownloadEntity(String downloadUrl, String md5) {
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
    }
}
