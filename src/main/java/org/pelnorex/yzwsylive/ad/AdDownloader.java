/*
 * Downloads a file for an ad through the system DownloadManager and opens it once it finishes. A
 * static map shared by all instances keys each URL to the marker "start" while its download is in
 * flight, and to the saved file path after a successful download. A repeated request for the same
 * URL therefore either reports progress or reopens the file. Constructing an instance starts the
 * download at once. A receiver registered for download-complete broadcasts then checks the status
 * by the stored id and unregisters itself once the download succeeds or fails.
 */
package org.pelnorex.yzwsylive.ad;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.pelnorex.yzwsylive.util.EventUtils;
import org.pelnorex.yzwsylive.util.FileUtils;

public class AdDownloader {

    /**
     * Lives only as long as the process. An entry is removed whenever the file turns out to be
     * missing or the download fails, which lets the next request for that URL start afresh.
     */
    private static final Map<String, String> downloadedPaths = new HashMap<>();

    private DownloadManager downloadManager;
    /**
     * Registered at the end of startDownload and unregistered by checkDownloadStatus once this
     * download reaches a final status.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    private Context context;
    /**
     * Id returned by enqueue. checkDownloadStatus filters on it, so a broadcast for some other
     * download finds this id still running and does nothing.
     */
    private long downloadId;
    /**
     * Absolute destination path, set in startDownload before enqueueing and read back on success.
     */
    private String filePath;
    private String url;

    public AdDownloader(Context context, String url, String name){
        this.context = context;
        this.url = url;

        // Work starts immediately, so constructing an instance is the request itself. The name
        // becomes the toast text and the notification title.
        startDownload(url, name);
    }

    /**
     * 检查下载状态
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // If no row matches the id, nothing is recorded and the receiver stays registered.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // 正在下载，不做任何事情
                    break;
                // Success still checks the file on disk, and the path replaces the "start" marker
                // only if the file exists.
                case DownloadManager.STATUS_SUCCESSFUL:
                    File file = new File(filePath);
                    if (file.exists()) {
                        downloadedPaths.put(url, filePath);
                        FileUtils.openFile(context, file);
                    } else {
                        Toast.makeText(context, "下载失败,文件不存在：" + filePath, Toast.LENGTH_SHORT).show();
                        downloadedPaths.remove(url);
                    }
                    context.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    downloadedPaths.remove(url);
                    context.unregisterReceiver(receiver);
                    break;
            }
        }
        cursor.close();
    }

    /**
     * 开始下载
     */
    private void startDownload(String url, String mTitle) {
        if(StringUtils.isBlank(url)){
            return;
        }
        // An existing entry means this URL was already requested in this process. Neither branch
        // queues a new download.
        if(downloadedPaths.containsKey(url)) {
            // 1. 正在下载
            if("start".equals(downloadedPaths.get(url))){
                Toast.makeText(context, mTitle+"正在下载中...", Toast.LENGTH_SHORT).show();
            } else {
            // 2. 已下载
                String filePath = downloadedPaths.get(url);
                File file = new File(filePath);
                if (file.exists()) {
                    FileUtils.openFile(context, file);
                } else {
                    Toast.makeText(context, "下载失败,文件不存在：" + filePath, Toast.LENGTH_SHORT).show();
                    // Dropping the stale path lets the next call download again.
                    downloadedPaths.remove(url);
                }
            }
            return;
        }
        EventUtils.onEvent(context, "ad_click_splash");

        Toast.makeText(context, mTitle + "开始下载！", Toast.LENGTH_LONG).show();

        // The marker is stored before enqueueing. For example, two quick taps on one URL give one
        // download, and the second tap gets the in-progress toast.
        downloadedPaths.put(url, "start");

        String filename = FileUtils.getFileName(url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(mTitle);
        request.setVisibleInDownloadsUi(true);

        // Saves into the app-specific external Downloads directory under the name derived from the
        // URL.
        File destFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
        request.setDestinationUri(Uri.fromFile(destFile));
        //将文件的地址保存一下
        filePath = destFile.getAbsolutePath();


        //获取DownloadManager
        if (downloadManager == null) {
            // Fetched lazily, on the first download of this instance.
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        //将下载请求加入下载队列，加入下载队列后会给下载请求分配一个downLoadId,我们使用该id进行下载状态的查询。
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }

        //注册下载广播
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
