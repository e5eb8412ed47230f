package org.pelnorex.yzwsylive.callback;

public interface ResultCallback {
    /**
     * 请求成功回调功能接口
     *
     * @param str 成功返回值字符串
     */
    void onSuccess(String str);

    /**
     * 请求失败回调功能接口
     *
     * @param str 失败返回值字符串
     */
    void onFailure(String str);
}
