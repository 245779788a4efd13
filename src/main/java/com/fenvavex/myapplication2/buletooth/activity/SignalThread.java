/*
 * Sends the switch packet for the given command five times over the shared BLE client, 50 ms
 * apart, logging each send.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;

/**
 * Sends the switch packet built from the given command five times over the BLE client.
 */
class SignalThread extends Thread {
    final QuitActivity activity;
    final int command;

    SignalThread(QuitActivity activity, int command) {
        this.activity = activity;
        this.command = command;
    }

    @Override
    public void run() {
        // For example, five sends with four gaps of 50 ms take about 200 ms plus the send time.
        // The packet is rebuilt from command on each pass.
        for (int i = 0; i < 5; i++) {
            MyApp.getBleClient().send(AntiTheftPacket.switchPacket(command), true);
            Log.e("QuitActivity", "\u611f\u5e94\u5f00\u51732");
            SystemClock.sleep(50L);
        }
    }

}
