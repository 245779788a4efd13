package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the connect dialog; does nothing beyond closing it.
 */
class ConnectCancelListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;

    ConnectCancelListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
