/*
 * Polls the stored "PIN" flag each time the timer fires. Once it reads "true", the task stops and
 * posts message 3 to the activity handler. If the shared retry count instead reaches 10, the task
 * resets the count, stops and reports a timeout.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import java.util.TimerTask;

import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

class PinPollTask extends TimerTask{
    final SettingActivity activity;

    PinPollTask(SettingActivity mContext) {
        activity = mContext;
    }

    @Override
    public void run() {
        String strPingRead_1 = PreferenceHelper.getString(activity.context, "PIN");
        if (strPingRead_1.equals("true")) {
            cancel();
            activity.handler.obtainMessage(3).sendToTarget();
        } else if (++activity.pinRetryCount == 10) {
            activity.pinRetryCount = 0;
            cancel();
            activity.onPinTimeout();
        }

    }
}
