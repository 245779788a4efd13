package com.fenvavex.myapplication2.buletooth.activity;

/**
 * Bluetooth turned off: message 1 resets the connection state and the list.
 */
class BluetoothOffThread extends Thread {
    final QuitActivity activity;

    BluetoothOffThread(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.obtainMessage(1).sendToTarget();
    }

}
