package com.fenvavex.myapplication2.buletooth.activity;

/**
 * After a write: once the link is paired, the pairing timer stops and "operation" goes through the command
 * channel (message 13 starts the vehicle check).
 */
class DataWrittenThread extends Thread {
    final QuitActivity activity;
    final byte[] data;

    DataWrittenThread(QuitActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        if (activity.isPaired) {
            if (activity.retryTimer != null) {
                activity.retryTimer.cancel();
                activity.retryTimer = null;
            }
            activity.bleService.write("operation".getBytes());
        }
    }

}
