package com.fenvavex.myapplication2.buletooth.activity;

import java.util.TimerTask;

/**
 * 15 s after the ID was written: if the link is still not paired, posts the timeout (message 4) and lets
 * the rows be tapped again.
 */
class PairTimeoutTask extends TimerTask {
    final QuitActivity activity;

    PairTimeoutTask(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isPaired) {
            activity.isConnecting = false;
            activity.uiHandler.obtainMessage(4).sendToTarget();
        }
    }

}
