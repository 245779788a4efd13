package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

/**
 * "确定" of the return-to-login dialog: this screen was opened from the login screen, so finishing it
 * returns there.
 */
class LoginConfirmListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;

    LoginConfirmListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
