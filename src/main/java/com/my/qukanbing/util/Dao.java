/*
 * Wraps SharedPreferences files by name. getInstance caches one Dao per name, and each call
 * fetches the preferences again from the Context passed in. Reads go through getAll, so a typed
 * getter tolerates a value stored under another type. Writes use commit, which writes
 * synchronously.
 */
package com.my.qukanbing.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储：每个名称对应一个 SharedPreferences 文件
 */
public class Dao {
    /** 配置（开发模式、演示模式、版本号等） */
    public static final String cfgKey = "cfg";
    /** 新手引导是否已显示 */
    public static final String guideKey = "guide";

    /**
     * Guarded by the synchronized getInstance, so a repeated name returns the same object.
     */
    private static final Map<String, Dao> instances = new HashMap<String, Dao>();
    private final String name;

    private Dao(String name) {
        this.name = name;
    }

    public static synchronized Dao getInstance(String name) {
        Dao dao = instances.get(name);
        if (dao == null) {
            dao = new Dao(name);
            instances.put(name, dao);
        }
        return dao;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Object get(Context context, String key) {
        // Reading through getAll avoids the ClassCastException that SharedPreferences' typed
        // getters throw when the stored type differs.
        return sp(context).getAll().get(key);
    }

    public void save(Context context, String key, String value) {
        // commit blocks until the write finishes; its boolean result is ignored.
        sp(context).edit().putString(key, value).commit();
    }

    public void save(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public void save(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }

    /** 取字符串，未存时返回"" */
    public String getString(Context context, String key) {
        Object v = get(context, key);
        // Any stored type is turned into text, so a stored int 5 returns "5".
        return v == null ? "" : String.valueOf(v);
    }

    public String getData(Context context, String key) {
        return getString(context, key);
    }

    /** 未存时返回-1 */
    public int getInt(Context context, String key) {
        // The narrowing cast wraps out-of-range longs: 4294967297L becomes 1.
        return (int) getLong(context, key);
    }

    /** 未存时返回-1 */
    public long getLong(Context context, String key) {
        Object v = get(context, key);
        // Both int and long values are Numbers, so either save overload reads back here. A stored
        // String "5" is not a Number and gives -1, and a stored -1 cannot be told apart from a
        // missing key.
        return v instanceof Number ? ((Number) v).longValue() : -1;
    }

    /** 未存时返回false */
    public boolean getBoolean(Context context, String key) {
        // Only a stored Boolean true yields true; a string "true" gives false.
        return Boolean.TRUE.equals(get(context, key));
    }

    public void del(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public void delAll(Context context) {
        // Clears every key, but only in this name's file.
        sp(context).edit().clear().commit();
    }
}
