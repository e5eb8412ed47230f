/*
 * Callback that delivers any number of string results in one call.
 */
package org.pelnorex.yzwsylive.multicallback;

public interface VarargListener {

    /**
     * 多个参数返回参
     */
    void onResult(String... strings);

}
