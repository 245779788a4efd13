package com.fenvavex.myapplication2.buletooth.activity;

import com.fenvavex.myapplication2.buletooth.app.MyApp;

/**
 * Disconnects the BLE client when the requested state string is "disconnected".
 */
class DisconnectThread extends Thread {
    final QuitActivity activity;
    final String state;

    DisconnectThread(QuitActivity activity, String state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        // Literal-first equals: a null state is a no-op, like any value other than "disconnected".
        if ("disconnected".equals(state)){
            MyApp.getBleClient().disconnect();
        }
    }

}
