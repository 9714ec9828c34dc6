/*
 * Turns the gateway's string reply into a BmCallbackAdapter call. The body is parsed with
 * fastjson, then checked for an error_response, then for a successful result. Only after both
 * checks is data decoded into a WebUrlGetBean.
 */
package app.sdk.base.remote.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyderen.topsdk.BaseTopApiCallback;
import com.cyderen.topsdk.ErrorResponse;
import com.cyderen.topsdk.TopException;
import com.cyderen.webcontainer.plug.top.bean.WebUrlGetBean;

/**
 * Reads the gateway's answer to a web url request: {"error_response":{…}} fails with a TopException,
 * {"result":{"success":true,"data":{title,url}}} gives the WebUrlGetBean, anything else fails.
 */
public class OkCallbackAdapter implements BaseTopApiCallback<String> {
    public final BmCallbackAdapter adapter;

    public OkCallbackAdapter(BmCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFail(Exception e) {
        adapter.onFail(e);
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject json = JSON.parseObject(body);
            // An error_response wins even when a result is also present.
            if (json.containsKey("error_response")) {
                adapter.onFail(new TopException(json.getObject("error_response", ErrorResponse.class)));
                return;
            }
            JSONObject result = json.getJSONObject("result");
            // getBooleanValue reads a missing success as false, so {"result":{}} fails, with
            // errMessage as its message, which may be null.
            if (result == null || !result.getBooleanValue("success")) {
                adapter.onFail(new Exception(result == null ? "no result" : result.getString("errMessage")));
                return;
            }
            adapter.onSuccess(result.getObject("data", WebUrlGetBean.class));
        } catch (Exception e) {
            adapter.onFail(e);
        }
    }
}
