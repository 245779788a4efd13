package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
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

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }
}
