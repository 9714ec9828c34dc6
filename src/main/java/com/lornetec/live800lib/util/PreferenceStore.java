/*
 * Wraps one private SharedPreferences file per name and hands out one PreferenceStore per name
 * through the instances map. Writes go through put, which chooses between a blocking commit and an
 * asynchronous apply. Reads go through getStringOrDefault, and both put and getStringOrDefault
 * reject an empty key.
 */
package com.lornetec.live800lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.sdk.state.ResourceCheck;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装 SharedPreferences 操作方法:
 * 该类可以多实例使用，只需要为不同的实例指定不同的 prefs_name 即可，相同的 name 只会创建一个实例。
 *
 * 注意：{@link #getInstance} 方法可以快速获取。
 *
 */
public class PreferenceStore {
    public static final Map<String, PreferenceStore> instances = new ConcurrentHashMap<>(1);

    public SharedPreferences preferences;

    /**
     * @see #getOrCreate
     */
    public PreferenceStore(@NonNull String prefsName) {
        // The Context comes from ResourceCheck, so ResourceCheck must be set up before the first
        // store is created.
        preferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return ResourceCheck.get().getContext();
    }

    @NonNull
    public static PreferenceStore getOrCreate(String prefsName) {
        if (TextUtils.isEmpty(prefsName)) {
            throw new IllegalArgumentException("name is empty");
        }
        PreferenceStore instance = instances.get(prefsName);
        if (instance == null) {
            instance = new PreferenceStore(prefsName);
            instances.put(prefsName, instance);
        }
        return instance;
    }

    /**
     * @return 指定 prefs_name 对应的实例
     */
    public static PreferenceStore getInstance(@NonNull String prefsName) {
        return getOrCreate(prefsName);
    }

    /**
     * Uses apply, so the method returns at once and the value is written to disk in the
     * background.
     */
    public void putString(String preferenceKey, String value) {
        put(preferenceKey, value, false);
    }

    /**
     * 向SharedPreferences 保存数据方法，做到保存方法的统一操作
     *
     * （1）blockUtilSaved 为 true 时使用 commit，否则使用 apply 并返回 false
     *
     * （2）需要保存数据类型根据需求，自行添加重载
     *
     */
    public final boolean put(String key, String value, boolean blockUtilSaved) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty.");
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // Only the commit path reports success; after apply the method returns false whatever
        // happens to the write.
        if (blockUtilSaved) {
            return editor.commit();
        } else {
            editor.apply();
        }
        return false;
    }

    /**
     * 从SharedPreferences 获取 String类型值
     */
    public String getString(String preferenceKey) {
        // Returns null when the key has never been stored.
        return getStringOrDefault(preferenceKey, null);
    }

    /**
     * 提交字符串，等待文件写入结束后再返回,反之使用apply是先修改数据，写文件是在一个单独的线程里完成的, 所以会出现数据还没有持久化时应用即被kill的 情况。
     */
    public boolean commitString(String key, String value) {
        // Blocks the calling thread until the write reaches disk, and returns whether it
        // succeeded.
        return put(key, value, true);
    }

    public String getStringOrDefault(String preferenceKey, String defaultValue) {
        if (TextUtils.isEmpty(preferenceKey)) {
            throw new IllegalArgumentException("key is empty.");
        }
        return preferences.getString(preferenceKey, defaultValue);
    }
}
