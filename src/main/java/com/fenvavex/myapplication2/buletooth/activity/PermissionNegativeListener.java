package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

/**
 * "取消" of the permission dialog: without the location permission the screen is left.
 */
class PermissionNegativeListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;

    PermissionNegativeListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
