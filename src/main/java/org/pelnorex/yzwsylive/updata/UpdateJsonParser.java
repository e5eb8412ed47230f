/*
 * Parses update-check JSON into an XUpdate UpdateEntity, logs when the conversion yields null, and
 * returns that null as is.
 */
package org.pelnorex.yzwsylive.updata;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import org.pelnorex.yzwsylive.util.AppLog;
import org.pelnorex.yzwsylive.util.JsonUtil;

public class UpdateJsonParser implements IUpdateParser {
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        AppLog.log("== 开始转换JSON为对象==");
        UpdateEntity update = JsonUtil.fromJson(json, UpdateEntity.class);
        if (update == null) {
            AppLog.log("== 为什么转换对象是空的？ ==");
        }
        return update;
    }
}
