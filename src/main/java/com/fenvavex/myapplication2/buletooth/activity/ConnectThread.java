package com.fenvavex.myapplication2.buletooth.activity;

import android.util.Log;

import com.fenvavex.myapplication2.buletooth.app.MyApp;

/**
 * Worker thread that delegates to the app BLE client to connect by address (log on success).
 */
class ConnectThread extends Thread {
    final QuitActivity activity;
    final String address;

    ConnectThread(QuitActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void run() {
        // The log below runs once connect returns, whatever the outcome.
        MyApp.getBleClient().connect(address);
        Log.e("QuitActivity", "\u8fde\u63a5\u6210\u529f");
    }

}
