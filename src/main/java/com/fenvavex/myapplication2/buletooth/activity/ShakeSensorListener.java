/*
 * Watches sensor readings for a shake by taking the length of the three-axis vector. Above 20,
 * while the shake alarm is enabled, it replaces any running alarm timer with a new one that
 * repeats the vibrate task.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.Timer;

class ShakeSensorListener implements SensorEventListener {
    final SettingActivity activity;

    ShakeSensorListener(SettingActivity mContext) {
        activity = mContext;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: readings (12, 12, 12) give about 20.8 and trigger; (0, 0, 9.8) give 9.8 and do
        // not.
        float curacc = (float) Math.sqrt(z * z + x * x + y * y);
        if (curacc > 20 && SettingActivity.shakeAlarmEnabled) {
            activity.cancelAlarmTimer();
            activity.alarmTimer = new Timer();
            activity.alarmCount = 0;
            activity.alarmTimer.schedule(new VibrateTask(activity), 10, SettingActivity.alarmPeriod);
        }
    }
}
