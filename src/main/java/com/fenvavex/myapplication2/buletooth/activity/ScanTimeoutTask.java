package com.fenvavex.myapplication2.buletooth.activity;

import com.fenvavex.myapplication2.buletooth.app.MyApp;

import java.util.TimerTask;

/**
 * Scan timeout: stops the LE scan, lets the next refresh start a new scan and closes the pull-to-refresh
 * state.
 */
class ScanTimeoutTask extends TimerTask {
    final QuitActivity activity;

    ScanTimeoutTask(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MyApp.getBluetoothAdapter().stopLeScan(activity.scanCallback);
        activity.isSearching = false;
        activity.isRefreshing = false;
        // Message 5 hides the progress bar and the empty text and shows the list.
        activity.uiHandler.obtainMessage(5).sendToTarget();
        activity.deviceList.post(new Runnable() {
            @Override
            public void run() {
                activity.deviceList.onRefreshComplete();
            }
        });
    }

}
