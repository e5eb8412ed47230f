// Stand-in for the XUpdate library (not served by any registry here), written from the app's calls.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.impl.DefaultInstallListener;
import com.xuexiang.xupdate.listener.impl.DefaultUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdatePrompter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Global settings, set once by the application; checks start with newBuild. */
public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    Application context;
    boolean debug, wifiOnly; // stored only
    boolean isGet = true;
    boolean autoMode; // download without a prompt
    final Map<String, Object> params = new LinkedHashMap<>(); // sent with every check
    DefaultInstallListener installListener = new DefaultInstallListener();
    DefaultUpdateFailureListener failureListener = new DefaultUpdateFailureListener();
    IUpdateHttpService httpService;

    public static XUpdate get() {
        return INSTANCE;
    }

    /** The application given to init, null before. */
    public static Context getContext() {
        return INSTANCE.context;
    }

    public static UpdateManager newBuild(Context context) {
        return new UpdateManager(context);
    }

    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setOnInstallListener(DefaultInstallListener listener) {
        installListener = listener;
        return this;
    }

    public XUpdate setOnUpdateFailureListener(DefaultUpdateFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        httpService = service;
        return this;
    }

    public void init(Application application) {
        context = application;
    }

    /** One update check; also the proxy a prompter downloads through. */
    public static class UpdateManager implements IUpdateProxy {
        private final Context context;
        private String updateUrl;
        private IUpdateParser parser;
        private DefaultUpdatePrompter prompter = new DefaultUpdatePrompter();

        UpdateManager(Context context) {
            this.context = context;
        }

        public UpdateManager updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public UpdateManager updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public UpdateManager updatePrompter(DefaultUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        public void update() {
            IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    UpdateEntity entity;
                    try {
                        entity = parser.parseJson(result);
                    } catch (Exception e) {
                        onError(e);
                        return;
                    }
                    // When nothing is new this stub ends with no callback, while XUpdate reports a
                    // no-new-version error to the failure listener.
                    if (entity == null || !entity.isHasUpdate()) {
                        return; // no update: end quietly
                    }
                    if (INSTANCE.autoMode) {
                        startDownload(entity);
                    } else {
                        prompter.showPrompt(entity, UpdateManager.this, new PromptEntity());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    fail("检查更新失败", e);
                }
            };
            if (INSTANCE.isGet) {
                INSTANCE.httpService.asyncGet(updateUrl, INSTANCE.params, callback);
            } else {
                INSTANCE.httpService.asyncPost(updateUrl, INSTANCE.params, callback);
            }
        }

        @Override
        public Context getContext() {
            return context;
        }

        /** Downloads into the cache folder, then hands the file to the install listener. */
        @Override
        public void startDownload(final UpdateEntity entity) {
            final String url = entity.getDownloadUrl();
            File dir = context.getExternalCacheDir();
            if (dir == null) {
                dir = context.getCacheDir();
            }
            String name = Uri.parse(url).getLastPathSegment();
            INSTANCE.httpService.download(url, dir.getPath(), name == null ? "update.apk" : name, entity,
                    new IUpdateHttpService.DownloadCallback() {
                // Left empty, so this stub shows no download progress, while XUpdate shows it in
                // its prompt or notification.
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(float progress, long total) {
                }

                @Override
                public void onSuccess(File file) {
                    // The MD5 is passed on, but the default install listener in this stub opens
                    // the installer without checking it, while XUpdate's default compares it with
                    // the downloaded file first.
                    if (INSTANCE.installListener.onInstallApk(context, file, new DownloadEntity(url, entity.getMd5()))) {
                        INSTANCE.installListener.onInstallApkSuccess();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    fail("下载更新失败", e);
                }
            });
        }

        private static void fail(String msg, Throwable cause) {
            INSTANCE.failureListener.onFailure(new UpdateError(msg, cause));
        }
    }
}
