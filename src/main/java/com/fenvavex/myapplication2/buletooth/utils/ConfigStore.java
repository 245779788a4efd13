/*
 * A lazily created, process-wide store over the private "config" preferences file. It is opened
 * from the application context, so no activity is kept alive. Every write uses commit, which
 * finishes writing before it returns.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvavex.myapplication2.buletooth.app.MyApp;

/**
 * 全局配置，保存在 "config" 文件中
 */
public class ConfigStore {
    private static ConfigStore instance;
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling first at once cannot create two instances;
     * MyApp.getAppContext() must already return a context.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(MyApp.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Same write as putString, under another name.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }
}
