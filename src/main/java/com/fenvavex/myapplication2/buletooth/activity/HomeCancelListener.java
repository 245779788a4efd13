package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;

/**
 * "取消" of the return-home dialog; does nothing beyond closing it.
 */
class HomeCancelListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;

    HomeCancelListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
