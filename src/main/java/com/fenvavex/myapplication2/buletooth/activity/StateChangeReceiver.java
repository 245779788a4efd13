/*
 * Broadcast receiver that refreshes the settings activity's state whenever it gets the Bluetooth
 * state-changed action. Any other action delivered to it is ignored, so registering extra actions
 * has no effect here.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvavex.myapplication2.buletooth.constant.BleConstants;

class StateChangeReceiver extends BroadcastReceiver{
    final SettingActivity activity;

    StateChangeReceiver(SettingActivity mContext) {
        activity = mContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action_current = intent.getAction();
        if (action_current.equals(BleConstants.ACTION_STATE_CHANGED)) {
            activity.refreshState();
            Log.e("SettingActivity", "onReceive");
        }
    }
}
