/*
 * Sends the reaction-off packet five times, 50 ms apart, through the application-wide Bluetooth
 * service on a background thread, so the burst takes about 250 ms.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;

import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;

class StartupSignalThread extends Thread {
    final SettingActivity activity;

    StartupSignalThread(SettingActivity mContext) {
        activity = mContext;
    }

    @Override
    public void run() {
        for(int i=0 ; i<5 ; i++){
            MyApp.getBleService().send(AntiTheftPacket.REACTION_OFF,true);
            SystemClock.sleep(50);
        }
    }
}
