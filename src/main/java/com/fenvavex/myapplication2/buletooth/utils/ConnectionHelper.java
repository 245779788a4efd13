/*
 * Keeps the context passed to its constructor; no other behavior is defined here.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;

/**
 * 连接辅助，配对页面创建时持有应用的 Context
 */
public class ConnectionHelper {
    private final Context context;

    public ConnectionHelper(Context context) {
        this.context = context;
    }
}
