/*
 * Parses JSON text into the given class with fastjson, leaving any parse exception to the caller.
 */
package org.pelnorex.yzwsylive.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    /**
     * JSON 文本转对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
