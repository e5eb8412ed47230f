/*
 * Wraps HttpRequest for the version endpoint. Each helper builds a request to ApiUrls.versionUrl()
 * with the given callbacks, then either sends the map as query parameters on a GET or posts it as
 * a JSON body.
 */
package org.pelnorex.yzwsylive.request;

import android.content.Context;

import org.pelnorex.yzwsylive.multicallback.VarargListener;
import org.pelnorex.yzwsylive.request.client.HttpRequest;

import java.util.Map;

public class RequestHelper {

    public static void sendGet(Context mContext, VarargListener successCallback, VarargListener errorCallback, Map<String, Object> params) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(mContext, ApiUrls.versionUrl());
        builder.setSuccessCallback(successCallback)
                .setErrorCallback(errorCallback);
        // Each value goes through String.valueOf, so a null value is sent as the text null rather
        // than being blanked by addParam.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addParam(param.getKey(), String.valueOf(param.getValue()));
        }
        builder.build().send();
    }

    public static void sendPostJson(Context mContext, VarargListener successCallback, VarargListener errorCallback, Map<String, Object> params) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(mContext, ApiUrls.versionUrl());
        builder.setSuccessCallback(successCallback)
                .setErrorCallback(errorCallback)
                .setParams(params);
        builder.build().postJson();
    }
}
