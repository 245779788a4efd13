/*
 * Each timer tick vibrates for 200 ms, turns the shake alarm flag off so that new shake readings
 * stop rescheduling, and sends message 12; after nearly one alarm period it sends message 10.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.os.SystemClock;

import java.util.TimerTask;

class VibrateTask extends TimerTask{
    final SettingActivity activity;

    VibrateTask(SettingActivity mContext) {
        activity = mContext;
    }

    @Override
    public void run() {
        activity.vibrator.vibrate(200);
        SettingActivity.shakeAlarmEnabled = false;
        activity.handler.sendEmptyMessage(12);
        SystemClock.sleep(SettingActivity.alarmPeriod - 20);
        activity.handler.sendEmptyMessage(10);
    }
}
