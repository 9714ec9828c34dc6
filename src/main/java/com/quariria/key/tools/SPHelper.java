/*
 * Persists app values in a private SharedPreferences file, passing each non-empty value through
 * StringCipher encryption on write and decryption on read. Typed accessors build keys from fixed
 * prefixes plus an identifier (slot number, adid, VIN) and delegate to setValue and getValue. Each
 * getIns call creates a new helper over the same preferences name. The helper holds no state
 * beyond that handle.
 */
package com.quariria.key.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quariria.key.crypto.StringCipher;

/**
 * SP 相关
 */

public class SPHelper {
    private static final String KEY_VIN_NO = "";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PRE_MAC = "vehicle_mac_";
    private static final String VEHICLE_ENABLED_STATE = "vehicle_enable_state_";// 车机端的key是否有效

    private SharedPreferences sp;
    public static SPHelper getIns(Context context) {
        return new SPHelper(context);
    }
    public SPHelper(Context context) {
        sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    public void setValue(String key, Object value) {
        // An empty or null key is ignored silently, with nothing written.
        if (TextUtils.isEmpty(key)) return;
        // Null or empty values are stored as an unencrypted empty string, which getValue then
        // treats as absent.
        if (value == null || TextUtils.isEmpty(value.toString())) {
            sp.edit().putString(key, "").apply();
        } else {
            // 增加 排他的加密
             String val = StringCipher.getInstance().encrypt(value.toString());
             // apply updates memory at once and writes to disk asynchronously, so no write failure
             // is reported here.
             sp.edit().putString(key, val).apply();
        }
    }

    public String getValue(String key) {
        String val = sp.getString(key, "");
        if (TextUtils.isEmpty(val)) return "";
        // Only non-empty stored strings are decrypted; missing entries never reach the cipher.
        return StringCipher.getInstance().decrypt(val);
    }

    public String getValue(String key, String defValue) {
        String val = sp.getString(key, "");
        // The default applies only to missing or empty entries; any stored value is decrypted and
        // returned instead.
        if (TextUtils.isEmpty(val)) return defValue;
        return StringCipher.getInstance().decrypt(val);
    }


    public void setVinNO(String vinNo) {
        setValue(KEY_VIN_NO, vinNo);
    }

    public String getVinNO() {
        return getValue(KEY_VIN_NO);
    }

    public void setUserId(String userId) {
        setValue(KEY_USER_ID, userId);
    }

    public String getUserId() {
        return getValue(KEY_USER_ID);
    }


    public void setMac(String keySlotNo, String mac) {
        // One entry per slot, e.g. slot "1" stores under "vehicle_mac_1".
        setValue(KEY_PRE_MAC + keySlotNo, mac);
    }

    public String getMac(String keySlotNo) {
        return getValue(KEY_PRE_MAC + keySlotNo, "");
    }

    public void setKeySlotNo(String adid, String keySlotNo) {
        setValue("" + adid, keySlotNo);
    }

    public String getKeySlotNo(String adid) {
        return getValue("" + adid, "");
    }


    // 车机端的key是否有效
    public void setSecureKeyEnabledState(String VIN, int isKeyEnabled) {
        // The int goes through toString before encryption, e.g. 1 is stored as encrypted "1", so
        // the getter returns a String.
        setValue(VEHICLE_ENABLED_STATE + VIN, isKeyEnabled);
    }

    public String getSecureKeyEnabledState(String VIN) {
        return  getValue(VEHICLE_ENABLED_STATE + VIN, "");
    }


}
