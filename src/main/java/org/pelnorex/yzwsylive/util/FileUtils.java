/*
 * Helpers for files on disk: checking them, removing them, naming one after a URL, and handing one
 * to an app that can view it.
 */
package org.pelnorex.yzwsylive.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * 删除目录中名称以 suffix 结尾的文件
     */
    public static void deleteFile(String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir is missing or is not a directory, and nothing is deleted
        // in that case.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Directories are skipped even when their names match the suffix.
            if (file.isFile() && file.getName().endsWith(suffix) && !file.delete()) {
                AppLog.log("删除失败：" + file);
            }
        }
    }

    /**
     * URL 路径的最后一段
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name != null ? name : String.valueOf(url.hashCode());
    }

    /**
     * 用能查看该类型的应用打开文件，APK 交给安装程序
     */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Without a dot, lastIndexOf gives -1, so the whole name is taken as the extension. For
        // example, a.APK gives apk.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        // Lets the viewer start from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.logException(e);
        }
    }
}
