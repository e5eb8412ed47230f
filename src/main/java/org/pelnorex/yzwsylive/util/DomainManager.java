/*
 * Resolves the server's base URL from the stored domain setting. It falls back to built-in
 * defaults when no setting is stored, the setting cannot be parsed, or its field is blank. check
 * probes that base URL, and update asks the backup address for a new setting and stores it. Both
 * go through send, which reports to the one ResultCallback, and this includes a URL that the
 * request builder rejects.
 */
package org.pelnorex.yzwsylive.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.apache.commons.lang3.StringUtils;
import org.pelnorex.yzwsylive.LiveApp;
import org.pelnorex.yzwsylive.bean.DomainInfoBean;
import org.pelnorex.yzwsylive.bean.ResultWrapper;
import org.pelnorex.yzwsylive.callback.ResultCallback;
import org.pelnorex.yzwsylive.multicallback.VarargListener;
import org.pelnorex.yzwsylive.request.client.HttpRequest;

/**
 * 域名管理：当前域名保存在 SharedPreferences（domain / info，fastjson 文本），每次使用时读取。
 */
public class DomainManager {

    private static final String TAG = "DomainManager";
    private static final String DEFAULT_BASE_URL = "https://api.webtv.example";
    private static final String DEFAULT_BACKUP_URL = "https://backup.webtv.example/api/get_domain.php";

    private static SharedPreferences prefs() {
        return LiveApp.getAppContext().getSharedPreferences("domain", Context.MODE_PRIVATE);
    }

    // 当前域名设置，没有或无法解析时为 null
    private static DomainInfoBean getInfo() {
        try {
            // A malformed stored value is logged and treated as no setting, so callers fall back
            // to the defaults.
            return JsonUtil.fromJson(prefs().getString("info", null), DomainInfoBean.class);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    public static String getBaseUrl() {
        DomainInfoBean info = getInfo();
        // A stored but blank domainurl, such as " ", also falls back to DEFAULT_BASE_URL.
        return info != null && StringUtils.isNotBlank(info.getDomainurl()) ? info.getDomainurl() : DEFAULT_BASE_URL;
    }

    /**
     * 检查当前域名：有任何 HTTP 应答即成功，无应答则失败
     */
    public static void check(final ResultCallback callback) {
        // The "false" flag is also what send's error handler tests to count a one-argument error
        // as an answer.
        send(getBaseUrl() + "/", "false", callback, new VarargListener() {
            @Override
            public void onResult(String... strings) {
                callback.onSuccess(strings[0]);
            }
        });
    }

    /**
     * 从备用地址获取新域名，成功则保存
     */
    public static void update(final ResultCallback callback) {
        DomainInfoBean info = getInfo();
        // The backup address comes from the last stored setting, so each successful update also
        // decides where the next update asks.
        String url = info != null && StringUtils.isNotBlank(info.getBackupsurl()) ? info.getBackupsurl() : DEFAULT_BACKUP_URL;
        send(url, null, callback, new VarargListener() {
            @Override
            public void onResult(String... strings) {
                ResultWrapper<DomainInfoBean> result;
                try {
                    // The anonymous TypeReference keeps the generic type, so data is parsed as
                    // DomainInfoBean rather than as a plain map.
                    result = JSON.parseObject(strings[0], new TypeReference<ResultWrapper<DomainInfoBean>>() {
                    });
                } catch (Exception e) {
                    AppLog.logException(e);
                    result = null;
                }
                if (result == null) {
                    callback.onFailure("bad answer");
                } else if (result.getCode() == 200 && result.getData() != null
                        && StringUtils.isNotBlank(result.getData().getDomainurl())) {
                    // The whole data object is saved, including its backup address. apply updates
                    // the in-memory preferences at once, so getBaseUrl sees the new domain
                    // immediately.
                    prefs().edit().putString("info", JSON.toJSONString(result.getData())).apply();
                    AppLog.log(TAG, "新域名:" + result.getData().getDomainurl());
                    callback.onSuccess(result.getData().getDomainurl());
                } else {
                    // A code other than 200, or missing or blank domain data, reports the server's
                    // msg.
                    callback.onFailure(result.getMsg());
                }
            }
        });
    }

    private static void send(String url, final String encrypted, final ResultCallback callback, VarargListener success) {
        try {
            new HttpRequest.RequestBuilder(LiveApp.getAppContext(), url)
                    .setEncrypted(encrypted)
                    .setSuccessCallback(success)
                    .setErrorCallbackWithDetail(new VarargListener() {
                        @Override
                        public void onResult(String... strings) {
                            // Only check passes "false", so for update every error ends in
                            // onFailure, whether it has one argument or more.
                            if (strings.length == 1 && "false".equals(encrypted)) {
                                // 正文为 "error" 也是应答（检查域名时算成功）
                                callback.onSuccess(strings[0]);
                            } else {
                                // 无应答时参数为 (encrypted, url, 错误信息)
                                callback.onFailure(strings[strings.length - 1]);
                            }
                        }
                    })
                    .build().send();
        } catch (Exception e) {
            // 地址无效
            AppLog.logException(e);
            // String.valueOf turns a null message into the text "null".
            callback.onFailure(String.valueOf(e.getMessage()));
        }
    }
}
