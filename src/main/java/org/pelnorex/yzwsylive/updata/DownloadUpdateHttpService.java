/*
 * Acts as the network layer for the update library: version checks go through RequestHelper, and
 * APK downloads go through FileDownloader. The GET and POST paths both pass the first string of a
 * success callback to the library as the version JSON, and turn any failure into one generic
 * exception. A download ends early when a file whose MD5 matches the expected value already exists
 * at path/fileName. Listener events drive the DownloadCallback's start, progress and error calls,
 * while success comes only from the finish listener, on the main thread, after an MD5 check. Each
 * download call replaces the single stored task.
 */
package org.pelnorex.yzwsylive.updata;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.Md5Utils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.pelnorex.yzwsylive.LiveApp;
import org.pelnorex.yzwsylive.multicallback.VarargListener;
import org.pelnorex.yzwsylive.request.RequestHelper;
import org.pelnorex.yzwsylive.util.AppLog;
import org.pelnorex.yzwsylive.util.FileUtils;

public class DownloadUpdateHttpService implements IUpdateHttpService {
    private static final String TAG = "OKHttpUpdateHttpService";
    /**
     * Holds the task from the most recent download call; a new call overwrites it.
     */
    private BaseDownloadTask downloadTask;

    /**
     * Copies the entries into a TreeMap, so keys come back in natural order ("b","a" becomes
     * "a","b"), and stores each value's toString(); a null value would throw.
     */
    private Map<String, String> toSortedStringMap(Map<String, Object> jsonMap) {
        Map<String, String> normalMap = new TreeMap<>();
        for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
            normalMap.put(entry.getKey(), entry.getValue().toString());
        }
        return normalMap;
    }

    /**
     * 异步get请求
     *
     * @param url
     * @param params        请求参数
     * @param callback      请求结果回调
     */
    @SuppressLint("CheckResult")
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callback) {
        // The url only appears in this log line; RequestHelper builds the request from the context
        // and params alone.
        AppLog.debug(TAG, "asyncGet: " + url + "params" + params.toString());
        VarargListener responseBack = new VarargListener() {
            @Override
            public void onResult(String... varargs) {
                // Only the first vararg is used, and it is taken as the whole version JSON.
                String versionJson = varargs[0];
                AppLog.log(" 获取 APK版本正确   >" + versionJson);
                callback.onSuccess(versionJson);
            }
        };

        VarargListener errorBack = new VarargListener() {
            @Override
            public void onResult(String... varargs) {
                AppLog.log(" 获取 APK版本错误   ");
                // Whatever detail the error listener receives is dropped, and the library always
                // gets the same message.
                callback.onError(new Exception("获取 APK版本错误"));
            }
        };
        RequestHelper.sendGet(LiveApp.getAppContext(), responseBack, errorBack, params);
    }

    /**
     * 异步post请求
     *
     * @param url
     * @param params        请求参数
     * @param callback      请求结果回调
     */
    @SuppressLint("CheckResult")
    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, Object> params, @NonNull final Callback callback) {

        AppLog.debug(TAG, "asyncPost: " + url + "params" + params.toString());
        VarargListener responseBack = new VarargListener() {
            @Override
            public void onResult(String... varargs) {
                String versionJson = varargs[0];
                AppLog.log(" 获取 APK版本正确   >" + versionJson);
                callback.onSuccess(versionJson);
            }
        };

        VarargListener errorBack = new VarargListener() {
            @Override
            public void onResult(String... varargs) {
                AppLog.log(" 获取 APK版本错误   ");
                callback.onError(new Exception("获取 APK版本错误"));


            }
        };
        // Same response and error handling as asyncGet, but sent as a JSON POST.
        RequestHelper.sendPostJson(LiveApp.getAppContext(), responseBack, errorBack, params);
    }

    /**
     * 取消下载（仅记录日志）
     *
     * @param url
     */
    @Override
    public void cancelDownload(@NonNull String url) {
        // downloadTask is not touched here, so a running download keeps going.
        AppLog.trace(TAG, "cancelDownload: " + url);
    }

    /**
     * 普通下载
     *
     * @param url           下载地址
     * @param path          保存目录
     * @param fileName      apk name
     * @param callback      下载回调
     * @param updateEntity  更新实体
     */
    @Override
    public void download(@NonNull final String url, @NonNull String path, @NonNull String fileName, @NonNull final UpdateEntity updateEntity, @NonNull final DownloadCallback callback) {
        AppLog.debug(TAG, "url: " + url + "\npath:" + path + "\nfileName：" + fileName);
        String filePath = path + File.separator + fileName;
        final File file = new File(filePath);
        // The check needs three things: the file exists, the entity has a non-empty MD5, and that
        // MD5 equals the file's MD5 ignoring case. An entity with no MD5 therefore always
        // downloads again.
        if (FileUtils.exists(file) && !StringUtils.isEmpty(updateEntity.getMd5()) && updateEntity.getMd5().equalsIgnoreCase(Md5Utils.getFileMD5(file))) {
            AppLog.debug(TAG, "文件存在&&md5一致 直接回调安装 callback.onSuccess(file);");
            callback.onSuccess(file);
            return;
        }
        //删除目录中的临时下载文件
        FileUtils.deleteFile(path, ".apk.temp");
        //初始化下载任务
        FileDownloader.setup(LiveApp.getAppContext());
        // setForceReDownload(true) makes FileDownloader fetch again instead of reusing an earlier
        // result for this url and path.
        downloadTask = FileDownloader.getImpl().create(url).setPath(filePath).setForceReDownload(true).addFinishListener(new BaseDownloadTask.FinishListener() {
            @Override
            public void over(final BaseDownloadTask task) {
                // The finish callback is moved to the main looper, so onSuccess or onError from
                // this path reaches the caller on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The finish listener also fires for errors and pauses; only a completed
                        // task goes on, and errors are reported by the error() listener instead.
                        if (task.getStatus() != FileDownloadStatus.completed) {
                            return;
                        }
                        AppLog.debug(TAG, "over：下载完成 开始安装");
                        File apkFile = new File(task.getPath());
                        String md5 = updateEntity.getMd5();
                        // An empty MD5 skips verification and the file is passed on as is; a
                        // mismatch reports an error and does not install.
                        if (!StringUtils.isEmpty(md5) && !md5.equalsIgnoreCase(Md5Utils.getFileMD5(apkFile))) {
                            AppLog.debug(TAG, "over：md5不一致 不安装");
                            callback.onError(new Exception("apk md5校验失败"));
                            return;
                        }
                        //安装apk
                        callback.onSuccess(apkFile);
                    }
                });
            }
        }).setListener(new FileDownloadListener() {
            @Override
            protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                AppLog.trace(TAG, "pending");
                // pending and connected both call onStart, so the callback can see onStart twice
                // for one download.
                callback.onStart();

            }

            @Override
            protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                // The fraction is soFar/total, for example 512 of 2048 bytes gives 0.25; when the
                // total is unknown (zero or negative) it reports 0 instead of dividing.
                float progress = totalBytes > 0 ? ((float) soFarBytes) / totalBytes : 0;
                AppLog.trace(TAG, "progress:" + progress + "---totalBytes" + totalBytes);
                callback.onProgress(progress, totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                AppLog.trace(TAG, "blockComplete");
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                // Success is left to the finish listener, which adds the main-thread hop and the
                // MD5 check.
                AppLog.trace(TAG, "completed");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                AppLog.trace(TAG, "paused");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                AppLog.trace(TAG, "error" + e.getMessage());
                // This is the only place a download failure reaches the callback; a paused task
                // gets no callback at all.
                callback.onError(e);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                AppLog.trace(TAG, "connected");
                callback.onStart();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // A warn event only logs, and the callback gets no start, success or error for
                // this call.
                AppLog.debug(TAG, "warn--:在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                AppLog.trace(TAG, "retry");
            }
        });
        // The listeners are attached before start(), so no early events are missed.
        downloadTask.start();
    }
}
