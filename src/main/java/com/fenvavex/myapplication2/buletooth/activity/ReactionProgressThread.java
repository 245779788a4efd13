/*
 * Sends the sensitivity bar's current value to the device and paces writes with the shared sending
 * flag. If connected and no other send is marked in progress, it claims the flag and waits the
 * pre-send delay. After the write it waits the post-send delay, then releases the flag.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;

import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

class ReactionProgressThread extends Thread {
    final CheckedChangeListener listener;

    ReactionProgressThread(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        if (listener.activity.bleService != null) {
            if (PreferenceHelper.connected && !PreferenceHelper.isSending) {
                PreferenceHelper.isSending = true;
                SystemClock.sleep(PreferenceHelper.preSendDelay);
            }
            listener.activity.bleService.write(AntiTheftPacket.buildSensitivity(listener.activity.sensitivitySeekBar.getProgress()));
            SystemClock.sleep(PreferenceHelper.postSendDelay);
            PreferenceHelper.isSending = false;
        }
    }
}
