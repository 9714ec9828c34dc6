/*
 * Stand-in for the hybrid web container's JS API result (android.ebanma.windvane): a "ret" code
 * (HY_SUCCESS, HY_FAILED, ...) and the data added to it, sent to the page as one JSON object.
 */
package android.ebanma.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final WVResult RET_FAIL = new WVResult("HY_FAILED");
    public static final WVResult RET_PARAM_ERR = new WVResult("HY_PARAM_ERR");

    private final JSONObject json = new JSONObject();

    public WVResult(String ret) {
        setResult(ret);
    }

    public void setResult(String ret) {
        addData("ret", ret);
    }

    public void addData(String key, Object value) {
        try {
            json.put(key, JSONObject.wrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toJsonString() {
        return json.toString();
    }
}
