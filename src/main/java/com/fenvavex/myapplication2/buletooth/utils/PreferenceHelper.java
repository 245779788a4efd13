/*
 * Wraps the private "settings" preferences file with typed getters and committed writes. It also
 * holds process-wide status flags and send delays as static fields that any thread may read or
 * change. The flags are volatile, so a write on one thread is seen by others, but a check followed
 * by a set is not atomic.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（SharedPreferences）和运行期的共享标识
 */
public class PreferenceHelper {
    private static final String PREFS_NAME = "settings";

    /* 蓝牙已开启 */
    public static volatile boolean bluetoothOn = false;
    /* 与车辆的连接已确认 */
    public static volatile boolean connected = false;
    public static volatile boolean connecting = false;
    /* 配对中：写入ID后等待连接 */
    public static volatile boolean pairingMode = false;
    /* 配对后允许执行 "operation" 指令 */
    public static volatile boolean commandEnabled = false;
    public static volatile boolean operationActive = false;
    public static volatile boolean taskRunning = false;
    public static volatile boolean sendPending = false;
    public static volatile boolean ready = false;
    public static volatile boolean searching = false;
    public static volatile boolean busy = false;
    public static volatile boolean listShown = false;
    public static volatile boolean delayApplied = false;
    /* 正在向车辆发送设置 */
    public static volatile boolean isSending = false;

    /* 发送前、发送后和首次轮询前的等待（毫秒） */
    public static long preSendDelay = 200L;
    public static long postSendDelay = 200L;
    public static long sendDelay = 500L;

    /**
     * Opened again on each call from whatever context is passed; nothing is cached here.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 没有时返回 "" */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** 没有时返回 -1 */
    public static int getInt(Context context, String key) {
        // -1 stands for a missing key, so a stored -1 cannot be told apart from no value.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored when this returns and a following
        // getString sees it.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void putFlag(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * Same as putInt, but with the context as the last argument.
     */
    public static void putIntFlag(String key, int value, Context context) {
        putInt(context, key, value);
    }
}
