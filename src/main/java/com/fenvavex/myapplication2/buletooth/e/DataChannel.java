/*
 * Callbacks for commands sent or received inside the app, plus a network check.
 */
package com.fenvavex.myapplication2.buletooth.e;

import android.content.Context;

/**
 * 应用内的指令通道
 */
public interface DataChannel {
    /* 数据已交给发送线程 */
    void onDataWritten(byte[] data);

    /* 本地广播送来的指令 */
    void onCommandReceived(byte[] command);

    boolean isNetworkAvailable(Context context);
}
