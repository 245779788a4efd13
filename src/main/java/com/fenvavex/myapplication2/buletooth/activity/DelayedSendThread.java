package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;

/**
 * Sends the ASCII string {@code "4"} to the device after a short delay.
 */
class DelayedSendThread extends Thread {
    final QuitActivity activity;

    DelayedSendThread(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Waits 500 ms, then sends the single byte for "4" from the platform charset.
        SystemClock.sleep(500L);
        activity.sendBytesToDevice("4".getBytes());
    }

}
