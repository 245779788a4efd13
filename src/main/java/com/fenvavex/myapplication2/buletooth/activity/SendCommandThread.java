package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;

import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;

/**
 * Sends the base packet over the BLE client five times at short intervals.
 */
class SendCommandThread extends Thread {
    final QuitActivity activity;

    SendCommandThread(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Five sends, 50 ms apart. Each call blocks this worker thread, never the UI thread.
        for (int i = 0; i < 5; i++) {
            MyApp.getBleClient().send(AntiTheftPacket.basePacket, true);
            SystemClock.sleep(50L);
        }
    }

}
