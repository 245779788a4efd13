package com.fenvavex.myapplication2.buletooth.activity;

import java.util.TimerTask;

/**
 * 10 s after message 13 without an answer to the vehicle check: closes the wait dialog and posts the
 * timeout (message 4).
 */
class ConnectTimeoutTask extends TimerTask {
    final QuitActivity activity;

    ConnectTimeoutTask(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Dialog.dismiss may be called from any thread.
        activity.progressTask.cancel();
        activity.isConnecting = false;
        activity.uiHandler.obtainMessage(4).sendToTarget();
    }

}
