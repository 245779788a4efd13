/*
 * Handles a refresh request from the list view. With Bluetooth off it only shows a message.
 * Otherwise it hides the progress bar and runs a new ScanRestartTask.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.view.View;

import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

/**
 * Refresh callback: restarts scanning via {@link ScanRestartTask} when Bluetooth is enabled, otherwise shows a message.
 */
class ScanRetryListener implements com.fenvavex.myapplication2.buletooth.view.ClickCallback {
    final QuitActivity activity;

    ScanRetryListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequest() {
        // The bluetoothOn flag decides the branch, and no scan is touched when it is false.
        if (!PreferenceHelper.bluetoothOn){
            activity.showMessage(2131296380);
        } else{
            activity.progressBar.setVisibility(View.GONE);
            ScanRestartTask asynctask = new ScanRestartTask(this);
            // Each request creates a new task, because an AsyncTask instance can be executed only
            // once.
            asynctask.execute(new Void[]{
                (Void)null, (Void)null, (Void)null
            });
        }
    }

}
