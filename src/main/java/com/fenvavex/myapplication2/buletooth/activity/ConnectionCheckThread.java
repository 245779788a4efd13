/*
 * Waits one second after a connect attempt and, only if the shared BLE client reports a connected
 * state, records the link as connected and paired, tells the activity's UI handler, sends the
 * ASCII bytes of "connect" to the device and saves the activity's current latitude and longitude.
 * If the link isn't up by then, nothing happens and nothing retries.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.app.MyApp;
import com.fenvavex.myapplication2.buletooth.utils.ConfigStore;
import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

/**
 * Delayed check after connecting: marks the link as paired, sends "connect" and stores the current location.
 */
class ConnectionCheckThread extends Thread {
    final QuitActivity activity;

    ConnectionCheckThread(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The one-second pause gives the connection time to settle before the state is read once.
        SystemClock.sleep(1000L);
        // The null check comes first, so a missing client skips the whole block instead of
        // throwing.
        if (MyApp.getBleClient() != null && MyApp.getBleClient().getConnectionState() == BluetoothProfile.STATE_CONNECTED){
            PreferenceHelper.connected = true;
            activity.isPaired = true;
            Log.e("QuitActivity", "\u84dd\u7259\u72b6\u6001\u8fde\u63a5");
            activity.uiHandler.obtainMessage(12121).sendToTarget();
            activity.sendBytesToDevice("connect".getBytes());
            // Coordinates are stored as their String.valueOf text, for example 0.0 becomes "0.0".
            ConfigStore.getInstance().put("latitude", String.valueOf(activity.latitude));
            ConfigStore.getInstance().put("longitude", String.valueOf(activity.longitude));
        }
    }

}
