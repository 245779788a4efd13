/*
 * Shows short toasts. showToast and show must run on a thread with a looper, while showMessage
 * posts the toast to the main looper and can be called from any thread.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MessageUtils {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    /* 也在后台线程调用（固件升级的通知失败），交给主线程显示 */
    public static void showMessage(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> showToast(context, message));
    }
}
