package com.fenvavex.myapplication2.buletooth.activity;

import android.util.Log;

import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;
import com.fenvavex.myapplication2.buletooth.utils.ReceiveMessage;

/**
 * Parses one packet from the scooter. Each parser takes only its own lengths and head and refuses
 * the rest: 0xC4 info (13 or 9 bytes), 0x43 tire (12 or 4 bytes), then the 3-byte 0xC5 fault packet.
 */
class DataReceivedThread extends Thread {
    final QuitActivity activity;
    final byte[] data;

    DataReceivedThread(QuitActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        // The saved address is the vehicle ID that fault reports carry.
        String address = PreferenceHelper.getString(activity.appContext, "address");
        ReceiveMessage message = new ReceiveMessage(data, activity.appContext, address, activity);
        if (message.parseInfoPacket()) {
            Log.i("QuitActivity", "speed " + message.getSpeed() + " mileage " + message.getMileage()
                    + " capacity " + message.getRemainingCapacity() + " status " + message.getStatus());
        } else if (!message.parseTireData()) {
            message.processData(true, true);
        }
    }

}
