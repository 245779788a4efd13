/*
 * Handles the button that connects without upgrading. It marks the selected row connected, raises
 * the pairing flags and writes the device id to the BLE service. It then arms a 15-second
 * PairTimeoutTask, and this path matches the connect branch of QuitHandler's code 6666.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

import java.util.Timer;

/**
 * Click listener that connects without firmware upgrade: marks the selection connected, sends the device ID,
 * and arms a 15s pairing timer.
 */
class DirectConnectListener implements DialogInterface.OnClickListener {
    final QuitHandler owner;
    final String address;

    DirectConnectListener(QuitHandler owner, String address) {
        this.owner = owner;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        // With a non-empty list, selectedIndex must point into deviceItems, or get throws.
        if (owner.activity.deviceItems.size() > 0){
            owner.activity.deviceItems.get(owner.activity.selectedIndex).setConnected(true);
            if (owner.activity.deviceAdapter != null){
                owner.activity.deviceAdapter.setItems(owner.activity.deviceItems);
            }
        }
        owner.activity.isConnecting = true;
        owner.activity.vehicleCode = address;
        PreferenceHelper.pairingMode = true;
        PreferenceHelper.commandEnabled = true;
        // With no service bound, the id is neither sent nor saved, but the pairing timer below is
        // still armed.
        if (owner.activity.bleService != null){
            owner.activity.bleService.write(address.getBytes());
            PreferenceHelper.putString(owner.activity.context, "address", address);
            Log.e("QuitActivity", (new StringBuilder("showPairdDialog() - \ufffd\ufffd\ufffd\u04e3\ufffd")).append(address).toString());
        }
        owner.activity.isPaired = false;
        // The old timer is cancelled before it is replaced, so only one PairTimeoutTask is pending
        // at a time.
        if (owner.activity.retryTimer != null){
            owner.activity.retryTimer.cancel();
            owner.activity.retryTimer = null;
        }
        owner.activity.retryTimer = new Timer();
        owner.activity.retryTimer.schedule(new PairTimeoutTask(owner.activity), 15000L);
    }

}
