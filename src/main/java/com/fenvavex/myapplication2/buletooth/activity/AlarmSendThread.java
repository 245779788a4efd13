/*
 * Sends a start or stop alarm command over the activity's Bluetooth service on a background
 * thread, chosen by the switch state captured at construction, then clears the shared sending
 * flag.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import com.fenvavex.myapplication2.buletooth.utils.PreferenceHelper;

class AlarmSendThread extends Thread {
    final CheckedChangeListener listener;
    final boolean enabled;

    AlarmSendThread(CheckedChangeListener listener, boolean isChecked) {
        this.listener = listener;
        enabled = isChecked;
    }

    @Override
    public void run() {
        if (listener.activity.bleService != null) {
            if (enabled) {
                listener.activity.bleService.write("startAlarm".getBytes());
            } else {
                listener.activity.bleService.write("stopAlarm".getBytes());
            }
        }
        // Cleared even when no service exists, so the flag never stays set.
        PreferenceHelper.isSending = false;
    }

}
