/*
 * Broadcast receiver that hands in-app command bytes to the activity. It reacts only to
 * ACTION_LOCAL and passes the EXTRA_DATA byte array on to onCommandReceived.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvavex.myapplication2.buletooth.constant.BleConstants;

/**
 * In-app command channel: bytes written with bleService.write reach onCommandReceived.
 */
class LocalReceiver extends BroadcastReceiver {
    final QuitActivity activity;

    LocalReceiver(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (BleConstants.ACTION_LOCAL.equals(intent.getAction())) {
            activity.onCommandReceived(intent.getByteArrayExtra(BleConstants.EXTRA_DATA));
        }
    }

}
