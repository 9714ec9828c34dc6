/*
 * Builds form-POST OkHttp calls to a TOP server, signs requests with HMAC-SHA256 and parses JSON
 * responses into typed objects. convertBasicType turns every value into a string, formatting dates
 * with a fixed pattern and serializing maps and lists as JSON. buildCall and the signing methods
 * both use it, so a caller that signs and sends the same textParams gets matching strings. Signing
 * merges header and body parameters, sorts the keys, concatenates key and value pairs while
 * skipping null or blank ones, and hex-encodes the MAC.
 */
package com.cyderen.topsdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TopSdkUtil {

    @SuppressWarnings("unused")
    public static Call buildCall(OkHttpClient okHttpClient, String serverUrl,
                                 Map<String, String> headers, Map<String, String> urlParams,
                                 Map<String, Object> textParams) {

        // HttpUrl.parse returns null for malformed or non-HTTP(S) URLs, so the check below fails
        // early with a clear message.
        HttpUrl parsed = HttpUrl.parse(serverUrl);

        if (parsed == null) {
            throw new IllegalArgumentException("serverUrl parse error,please check the TOP server url");
        }

        HttpUrl.Builder urlBuilder = parsed.newBuilder();

        if (urlParams != null && !urlParams.isEmpty()) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                // addQueryParameter percent-encodes both parts and keeps any query already present
                // in serverUrl.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Headers.Builder headerBuilder = new Headers.Builder();

        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        if (textParams != null && !textParams.isEmpty()) {
            for (Map.Entry<String, Object> entry : textParams.entrySet()) {
                // Each value is stringified the same way getSign stringifies it, so a JSON map
                // here matches the signed text.
                formBodyBuilder.add(entry.getKey(), TopSdkUtil.convertBasicType(entry.getValue()));
            }
        }

        // 构造 Request
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .headers(headerBuilder.build())
                .post(formBodyBuilder.build())
                .build();

        // 构造 NewCall 对象
        return okHttpClient.newCall(request);
    }

    /**
     * Writes two upper-case hex digits per byte, so {0x0A, 0xFF} gives "0AFF"; the & 0xFF stops
     * sign extension, which would turn byte -1 into "ffffffff".
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex.toUpperCase());
        }
        return sign.toString();
    }


    /**
     * Null gives "[]", but otherwise elements are joined with commas and no brackets, so [1, 2]
     * gives "1,2" and an empty list gives "".
     */
    public static String convertBasicList(List data) {
        if (data == null) {
            return "[]";
        }
        return join(data.iterator(), ",");
    }

    /**
     * Picks a format by runtime type: strings pass through unchanged, maps and lists become JSON,
     * and other values use toString, so null becomes "null".
     */
    public static String convertBasicType(Object data) {
        if (data instanceof Number) {
            return String.valueOf(data);
        } else if (data instanceof Date) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
            // uses the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data);
        } else if (data instanceof Boolean) {
            return data.toString();
        } else if (data instanceof JSONObject || data instanceof Map) {
            return convertStruct(data);
        } else if (data instanceof List) {
            return convertStructList(data);
        } else if (data instanceof String) {
            return (String) data;
        } else {
            return String.valueOf(data);
        }
    }

    @SuppressWarnings("deprecation")
    public static String convertStruct(Object data) {
        if (data == null) {
            return "{}";
        } else if (data instanceof String) {
            return (String) data;
        } else {
            return JSON.toJSONStringWithDateFormat(data, "yyyy-MM-dd HH:mm:ss");
        }
    }

    @SuppressWarnings("deprecation")
    public static String convertStructList(Object data) {
        if (data == null) {
            return "[]";
        } else if (data instanceof String) {
            return (String) data;
        } else {
            return JSON.toJSONStringWithDateFormat(data, "yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Key and text are UTF-8 encoded; on GeneralSecurityException the stack trace is printed and
     * null is returned.
     */
    private static byte[] encryptHMACSHA256(String text, String key) {
        byte[] returnByte = null;
        try {
            SecretKeySpec sha256Key =
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
            Mac mac = Mac.getInstance(sha256Key.getAlgorithm());
            mac.init(sha256Key);
            returnByte = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return returnByte;
    }


    /**
     * Example: headers {app_key=k} and params {b=2, a=x, f=byte[]} give the sorted keys a,
     * app_key, b and the text "axapp_keykb2", which is then signed with secret and hex-encoded.
     */
    public static String getSign(Map<String, String> headerMap, Map<String, Object> textParams,
                                 String secret) {

        // Text params are put after the headers are copied, so a body key that matches a header
        // key replaces the header's value in the signature.
        HashMap<String, Object> paramsMap = new HashMap<>(headerMap);
        for (Map.Entry<String, Object> entry : textParams.entrySet()) {
            if (entry.getValue() instanceof byte[]) {
                continue;
            }
            paramsMap.put(entry.getKey(), entry.getValue());
        }
        String[] keyArray = paramsMap.keySet().toArray(new String[0]);
        // String order compares UTF-16 code units, so upper-case keys sort before lower-case ones.
        Arrays.sort(keyArray);
        StringBuilder stringBuilder = new StringBuilder();
        Object value;
        String strVal;
        for (String key : keyArray) {
            value = paramsMap.get(key);
            if (value == null) {
                continue;
            }
            strVal = convertBasicType(value);
            // value=null的参数不参与签名
            if (isBlank(key) || isBlank(strVal)) {
                continue;
            }
            stringBuilder.append(key).append(strVal);
        }
        byte[] bytes = encryptHMACSHA256(stringBuilder.toString(), secret);
        return byte2hex(bytes);
    }


    /**
     * Builds exactly the string that the three-argument getSign signs, without the MAC, so the
     * signed content can be inspected.
     */
    public static String getSignContent(Map<String, String> headerMap, Map<String, Object> textParams) {

        HashMap<String, Object> paramsMap = new HashMap<>(headerMap);
        for (Map.Entry<String, Object> entry : textParams.entrySet()) {
            if (entry.getValue() instanceof byte[]) {
                continue;
            }
            paramsMap.put(entry.getKey(), entry.getValue());
        }
        String[] keyArray = paramsMap.keySet().toArray(new String[0]);
        Arrays.sort(keyArray);
        StringBuilder stringBuilder = new StringBuilder();
        Object value;
        String strVal;
        for (String key : keyArray) {
            value = paramsMap.get(key);
            if (value == null) {
                continue;
            }
            strVal = convertBasicType(value);
            // value=null的参数不参与签名
            if (isBlank(key) || isBlank(strVal)) {
                continue;
            }
            stringBuilder.append(key).append(strVal);
        }
        return stringBuilder.toString();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isBlank(final String cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * A null iterator gives null; null elements add nothing but keep their separators, so [a,
     * null, b] gives "a,,b".
     */
    public static String join(Iterator<?> iterator, String separator) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return first == null ? "" : first.toString();
            } else {
                StringBuilder buf = new StringBuilder(256);
                if (first != null) {
                    buf.append(first);
                }

                while (iterator.hasNext()) {
                    if (separator != null) {
                        buf.append(separator);
                    }

                    Object obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }


    /**
     * When the top-level object has an error_response field, only that nested object is mapped to
     * clazz, so clazz must fit both shapes; invalid JSON throws from parseObject here.
     */
    public static <T> T parseResultJson(String str, Class<T> clazz) {
        if (str != null && str.length() > 0) {
            JSONObject json = JSON.parseObject(str);
            if (json.get("error_response") != null) {
                return json.getObject("error_response", clazz);
            }
            return JSON.parseObject(str, clazz);
        }
        return null;
    }


    /**
     * Any parse exception is printed and turned into null, so callers cannot tell bad JSON from an
     * empty or null body.
     */
    public static <T> T parseResultJson(String body, Type type) {
        try {
            if (body != null && body.length() > 0) {
                return JSON.parseObject(body, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Signs a single string map with the same sort and skip rules; for String values,
     * convertBasicType returns the value unchanged, so appending value gives the same text as
     * appending strVal.
     */
    public static String getSign(Map<String, String> paramsMap, String secret) {

        String[] keyArray = paramsMap.keySet().toArray(new String[0]);
        Arrays.sort(keyArray);
        StringBuilder stringBuilder = new StringBuilder();
        Object value;
        String strVal;
        for (String key : keyArray) {
            value = paramsMap.get(key);
            if (value == null) {
                continue;
            }
            strVal = convertBasicType(value);
            if (isBlank(key) || isBlank(strVal)) {
                continue;
            }
            stringBuilder.append(key).append(value);
        }
        byte[] bytes = encryptHMACSHA256(stringBuilder.toString(), secret);
        return byte2hex(bytes);

    }
}
