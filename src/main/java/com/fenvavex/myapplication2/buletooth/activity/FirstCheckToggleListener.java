/*
 * Dialog button handler that flips the activity's first check box to the opposite state, whichever
 * button was pressed, since the button index is ignored.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

class FirstCheckToggleListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    FirstCheckToggleListener(SettingActivity mContext) {
        activity = mContext;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.firstCheckBox.isChecked()) {
            activity.firstCheckBox.setChecked(false);
        } else {
            activity.firstCheckBox.setChecked(true);
        }
    }
}
