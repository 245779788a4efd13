/*
 * Uses the same pacing as the sensitivity sender, but writes the fixed reaction-off packet for
 * when the reaction switch turns off. If another send holds the flag, the write goes out without
 * the pre-send wait, and nothing happens when the service is null.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;

import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

class ReactionStopThread extends Thread {
    final CheckedChangeListener listener;

    ReactionStopThread(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        if (listener.activity.bleService != null) {
            if (PreferenceHelper.connected && !PreferenceHelper.isSending) {
                PreferenceHelper.isSending = true;
                SystemClock.sleep(PreferenceHelper.preSendDelay);
            }
            listener.activity.bleService.write(AntiTheftPacket.REACTION_OFF);
            SystemClock.sleep(PreferenceHelper.postSendDelay);
            PreferenceHelper.isSending = false;
        }
    }
}
