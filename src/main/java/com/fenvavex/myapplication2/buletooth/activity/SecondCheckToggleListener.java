/*
 * Dialog button handler that inverts the activity's second check box on any button, ignoring which
 * one was pressed, just as the first-box handler does.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

class SecondCheckToggleListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SecondCheckToggleListener(SettingActivity mContext) {
        activity = mContext;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.secondCheckBox.isChecked()) {
            activity.secondCheckBox.setChecked(false);
        } else {
            activity.secondCheckBox.setChecked(true);
        }
    }
}
