/*
 * On any dialog button, sets both radio buttons from their saved config store values, just as the
 * hard-button dialog handler does. For a missing key, each falls back to the hard button's checked
 * state at the moment it is read.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

import com.fenvavex.myapplication2.buletooth.utils.ConfigStore;

class SoftRadioDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SoftRadioDialogListener(SettingActivity mContext) {
        activity = mContext;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.softRadioButton.setChecked(ConfigStore.getInstance().getBoolean("mSoftRadioButton", activity.hardRadioButton.isChecked()));
        activity.hardRadioButton.setChecked(ConfigStore.getInstance().getBoolean("HardRadioButton", activity.hardRadioButton.isChecked()));
    }
}
