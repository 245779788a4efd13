/*
 * After a 200 ms pause, writes the PIN packet built from the activity's code, sets the retry count
 * to 1 and starts polling every 200 ms with no initial delay.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import java.util.Timer;

import com.fenvavex.myapplication2.buletooth.utils.AntiTheftPacket;

class PinSendThread extends Thread {
    final CheckedChangeListener listener;

    PinSendThread(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        try {
            sleep(200);
            listener.activity.bleService.write(AntiTheftPacket.buildPin(listener.activity.pinCode));
            listener.activity.pinRetryCount = 0;
            listener.activity.pinRetryCount++;
            Timer mTimer2 = new Timer();
            // Starting from 1, the count reaches 10 on the ninth failed poll, at about 1.6 s.
            mTimer2.schedule(new PinPollTask(listener.activity), 0, 200);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
