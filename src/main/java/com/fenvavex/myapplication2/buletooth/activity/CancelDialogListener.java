package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the missing-permission dialog; does nothing beyond closing it.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final QuitHandler owner;

    CancelDialogListener(QuitHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
