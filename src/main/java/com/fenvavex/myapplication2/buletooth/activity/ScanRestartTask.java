/*
 * Restarts scanning for the pull-to-refresh list in two steps. In the background it stops the LE
 * scan, pauses 500 ms and arms a 10-second ScanTimeoutTask. Back on the UI thread it acts on
 * isRefreshing: when that is set, it clears the flag and ends the refresh without scanning.
 * Otherwise it clears the list, starts a new scan and sets the flag again, so successive runs
 * alternate.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.app.MyApp;

import java.util.Timer;

/**
 * Background scan restart; on postExecute updates list refresh / scan UI on {@link QuitActivity}.
 */
class ScanRestartTask extends AsyncTask<Void, Void, Void> {
    final ScanRetryListener owner;

    ScanRestartTask(ScanRetryListener owner) {
        this.owner = owner;
    }

    /**
     * Any exception here is printed and swallowed, so onPostExecute still runs.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try{

            MyApp.getBluetoothAdapter().stopLeScan(owner.activity.scanCallback);
            try{
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (owner.activity.pollTimer != null){
                owner.activity.pollTimer.cancel();
                owner.activity.pollTimer = null;
            }
            owner.activity.pollTimer = new Timer();
            owner.activity.pollTimer.schedule(new ScanTimeoutTask(owner.activity), 10000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void void1) {
        MyApp.getBluetoothAdapter().stopLeScan(owner.activity.scanCallback);
        // In this branch the scan stays stopped and the timer armed in the background is left in
        // place.
        if (owner.activity.isRefreshing){
            owner.activity.isRefreshing = false;
            Log.e("QuitActivity", "onPostExecute()");
            owner.activity.deviceList.onRefreshComplete();
            return;
        }
        // Old results are cleared before the new scan, so only fresh devices appear.
        if (owner.activity.deviceItems != null) {
            owner.activity.deviceItems.clear();
        }
        if (owner.activity.deviceAdapter != null) {
            owner.activity.deviceAdapter.refresh();
        }
        MyApp.getBluetoothAdapter().startLeScan(owner.activity.scanCallback);
        owner.activity.isRefreshing = true;
        owner.activity.deviceList.onRefreshComplete();
        // This replaces the timer armed in doInBackground, restarting the 10-second window from
        // the moment scanning restarts.
        if (owner.activity.pollTimer != null){
            owner.activity.pollTimer.cancel();
            owner.activity.pollTimer = null;
        }
        owner.activity.pollTimer = new Timer();
        owner.activity.pollTimer.schedule(new ScanTimeoutTask(owner.activity), 10000L);
    }

}
