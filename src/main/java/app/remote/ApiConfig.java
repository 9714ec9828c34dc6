/*
 * Holds the app credentials and protocol version that signed requests need, backed by
 * PreferenceStore. Getters load each value from the store on first use and cache it in a field,
 * and setters write the store and the field together, so the cache follows this class's own
 * writes. buildSignedRequest wraps caller parameters in an envelope signed through SignUtil, while
 * buildUserParams builds a plain map with no signature.
 */
package app.remote;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import app.util.PreferenceStore;

public class ApiConfig {
    public final String TAG = ApiConfig.class.getSimpleName();
    private static final String DEFAULT_VERISON = "0100";
    /**
     * A null field means the value is not loaded yet. The matching getter fills it from the store
     * once and then keeps returning the cached value.
     */
    public String appId = null;
    public String secretKey = null;
    public String version = null;

    /**
     * The JVM initializes this holder on first access, so getInstance builds the shared instance
     * lazily and only once.
     */
    public static class ApiConfigHolder {
        public static final ApiConfig instance = new ApiConfig();
    }

    public static ApiConfig getInstance() {
        return ApiConfigHolder.instance;
    }

    public ApiConfig() {
    }

    public void setAppId(String appId) {
        PreferenceStore.getInstance().put("appId", appId);
        this.appId = appId;
    }

    public String getSecretKey() {
        if (this.secretKey == null) {
            this.secretKey = (String) PreferenceStore.getInstance().get("secretKey", "");
        }
        return this.secretKey;
    }

    public String getVersion() {
        if (this.version == null) {
            this.version = (String) PreferenceStore.getInstance().get("version", DEFAULT_VERISON);
        }
        return this.version;
    }

    public void setSecretKey(String secretKey) {
        PreferenceStore.getInstance().put("secretKey", secretKey);
        this.secretKey = secretKey;
    }

    public String getAppId() {
        if (this.appId == null) {
            this.appId = (String) PreferenceStore.getInstance().get("appId", "");
        }
        return this.appId;
    }

    public void setCredentials(String appId, String secretKey) {
        setAppId(appId);
        setSecretKey(secretKey);
    }

    /**
     * The caller's map is serialized into a JSON string under "data". The five envelope fields are
     * signed before "sign" is put in, so the signature never covers itself. Sorted, the signed
     * keys run appId, data, requestId, timestamp, version.
     */
    public Map<String, Object> buildSignedRequest(Map<String, Object> map) {
        String json = new Gson().toJson(map);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("version", getVersion());
        hashMap.put("appId", getAppId());
        hashMap.put("requestId", generateRandomId(32));
        hashMap.put("data", json);
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        // The Long timestamp enters the sign string through toString, as decimal milliseconds.
        hashMap.put("sign", SignUtil.generateSign(hashMap, getSecretKey()));
        return hashMap;
    }

    /**
     * Null arguments are left out rather than stored as null. Timestamp is added in every case,
     * and nothing here is signed.
     */
    public Map<String, Object> buildUserParams(String accessToken, String userId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (accessToken != null) {
            hashMap.put("access_token", accessToken);
        }
        if (userId != null) {
            hashMap.put("userId", userId);
        }
        hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        return hashMap;
    }

    // Random mix of uppercase letters and digits.
    public final String generateRandomId(int length) {
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // Each position is a letter or a digit with equal odds. Letters are 65 plus 0..25, so
            // 'A' to 'Z', and digits run 0 to 9. A length of 32 gives 32 characters.
            if (random.nextInt(2) % 2 == 0) {
                sb.append((char) (random.nextInt(26) + 65));
            } else {
                sb.append(String.valueOf(random.nextInt(10)));
            }
        }
        return sb.toString();
    }
}
