/*
 * Vibrates once for 500 ms through the context held by its ReceiveMessage; if no vibrator service
 * is returned, it does nothing.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 提示音之外再震动提醒一次
 */
class FlashAlertThread extends Thread {
    final ReceiveMessage message;

    FlashAlertThread(ReceiveMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        Vibrator vibrator = (Vibrator) message.context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
    }
}
