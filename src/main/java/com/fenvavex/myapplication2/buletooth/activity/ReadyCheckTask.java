/*
 * Timer task that waits for the shared connected flag; on the first run that sees it set, it
 * cancels itself and posts message 4 to the handler.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import java.util.TimerTask;

import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

class ReadyCheckTask extends TimerTask {
    final SettingActivity activity;

    ReadyCheckTask(SettingActivity mContext) {
        activity = mContext;
    }

    @Override
    public void run() {
        if (PreferenceHelper.connected) {
            cancel();
            activity.handler.obtainMessage(4).sendToTarget();
        }
    }
}
