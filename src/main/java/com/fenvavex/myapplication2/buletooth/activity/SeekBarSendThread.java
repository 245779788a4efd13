/*
 * Sends the released sensitivity slider value with the shared pacing. When connected and idle, it
 * claims the sending flag and waits the pre-send delay. It writes only if a service exists, then
 * waits the post-send delay and releases the flag. The value is read from the bar when the thread
 * runs.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;
import android.widget.SeekBar;

import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

class SeekBarSendThread extends Thread{
    final SeekBarChangeListener listener;
    final SeekBar bar;

    SeekBarSendThread(SeekBarChangeListener listener, SeekBar seekBar) {
        this.listener = listener;
        bar = seekBar;
    }

    @Override
    public void run() {
        if (PreferenceHelper.connected && !PreferenceHelper.isSending) {
            PreferenceHelper.isSending = true;
            SystemClock.sleep(PreferenceHelper.preSendDelay);
        }
        if (listener.activity.bleService != null) {
            listener.activity.bleService.write(AntiTheftPacket.buildSensitivity(bar.getProgress()));
        }
        SystemClock.sleep(PreferenceHelper.postSendDelay);
        PreferenceHelper.isSending = false;
    }
}
