/*
 * Runs on its own thread when the notify subscription reports an exception. It logs the error, and
 * only if a progress dialog exists it dismisses it and shows a retry message. It then waits 500 ms
 * and calls a_2.a().c with the current device.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.util.Log;

import com.fastble.a_2;

class NotifyFailureRunnable implements Runnable {
    final NotifyCallback callback;
    final com.fastble.c.a_2 exception;

    NotifyFailureRunnable(NotifyCallback notifyCallback, com.fastble.c.a_2 exception) {
        this.callback = notifyCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        Log.i("OAD","notify faliure: " + exception.toString());
        Log.i("OAD","连接出现问题，请15秒后重试");
        if (callback.oadManager.progressDialog != null) {
            callback.oadManager.progressDialog.dismiss();
            MessageUtils.showMessage(callback.oadManager.context, "连接出现问题，请15秒后重试");
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        a_2.a().c(callback.oadManager.device);

    }
}
