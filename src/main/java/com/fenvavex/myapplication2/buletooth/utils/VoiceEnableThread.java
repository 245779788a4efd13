/*
 * Waits three seconds on its own thread, then re-enables the SoundPlayer obtained for the
 * message's context.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.os.SystemClock;

/**
 * 等待排队的提示音播完后，重新允许排队
 */
class VoiceEnableThread extends Thread {
    final ReceiveMessage message;

    VoiceEnableThread(ReceiveMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        SystemClock.sleep(3000);
        SoundPlayer.getInstance(message.context).setEnabled(true);
    }
}
