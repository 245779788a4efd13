/*
 * Timer task that dismisses the sort list activity's progress dialog when it fires.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import java.util.TimerTask;

class CancelTimerTask extends TimerTask{
    final SortListActivity activity;

    CancelTimerTask(SortListActivity mContext) {
        activity = mContext;
    }

    @Override
    public void run() {
        activity.progressDialog.cancel();
    }
}
