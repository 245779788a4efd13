package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

/**
 * "取消" of the return-to-login dialog; does nothing beyond closing it.
 */
class LoginCancelListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;

    LoginCancelListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
