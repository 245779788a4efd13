package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

/**
 * "立即开启" of the permission dialog: opens the app's settings page (result code 123).
 */
class PermissionPositiveListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;

    PermissionPositiveListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings();
    }

}
