/*
 * Restarts the LE scan off the UI thread: it stops the scan, pauses half a second, starts it again
 * and then arms a fresh 10-second ScanTimeoutTask.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import com.fenvavex.myapplication2.buletooth.app.MyApp;

import java.util.Timer;

/**
 * Stops the BLE scan, waits briefly, restarts the scan, and reschedules the scan timer.
 */
class RestartScanThread extends Thread {
    final QuitActivity activity;

    RestartScanThread(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MyApp.getBluetoothAdapter().stopLeScan(activity.scanCallback);
        // If the pause is interrupted, the trace is printed and the scan restarts anyway.
        try{
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MyApp.getBluetoothAdapter().startLeScan(activity.scanCallback);
        // The previous pollTimer is cancelled so that only one scan timeout stays pending.
        if (activity.pollTimer != null){
            activity.pollTimer.cancel();
            activity.pollTimer = null;
        }
        activity.pollTimer = new Timer();
        activity.pollTimer.schedule(new ScanTimeoutTask(activity), 10000L);

    }

}
