/*
 * Compares the action of each broadcast it receives. Bluetooth adapter changes pass the
 * EXTRA_STATE value to QuitActivity.onAdapterStateChanged, network changes log what
 * isNetworkAvailable reports, and other actions are ignored.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.constant.BleConstants;

/**
 * System broadcasts: the Bluetooth adapter state goes to onAdapterStateChanged; a connectivity change is
 * only logged.
 */
class SystemReceiver extends BroadcastReceiver {
    final QuitActivity activity;

    SystemReceiver(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BleConstants.ACTION_BLUETOOTH_STATE.equals(action)) {
            // When the intent lacks EXTRA_STATE, the activity receives BluetoothAdapter.ERROR.
            activity.onAdapterStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Only logs; nothing else reacts to the network change here.
            Log.i("QuitActivity", "网络可用：" + activity.isNetworkAvailable(context));
        }
    }

}
