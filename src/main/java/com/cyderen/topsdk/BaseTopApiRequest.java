/*
 * Base for typed requests: a subclass gives its API code, and its serialized fields become the
 * request parameter map.
 */
package com.cyderen.topsdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

public abstract class BaseTopApiRequest implements Serializable {
    /**
     * 获取请求的接口码方法
     */
    @JSONField(serialize = false)
    public abstract String getApiCode();

    /**
     * 将请求参数转换成Map
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @JSONField(serialize = false)
    public Map<String, Object> toMap() {
        // Round-trips through JSON text, so nested beans come back as plain maps and lists.
        return (JSONObject) JSON.parse(String.valueOf(JSON.toJSON(this)));
    }
}
