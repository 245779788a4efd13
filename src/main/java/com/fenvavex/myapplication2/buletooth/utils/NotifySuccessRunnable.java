/*
 * Run from NotifyCallback.c on its own thread; it only writes a log line and changes no upgrade
 * state.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.util.Log;

class NotifySuccessRunnable implements Runnable {
    final NotifyCallback callback;

    NotifySuccessRunnable(NotifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.i("OAD","notify success");
    }
}
