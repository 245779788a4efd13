package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Confirm button of the connect dialog: asks the server whether this member may use the vehicle; the
 * device address travels on as the vehicle ID.
 */
class ConnectConfirmListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;
    final String inputValue;
    final String address;

    ConnectConfirmListener(QuitActivity activity, String inputValue, String address) {
        this.activity = activity;
        this.inputValue = inputValue;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("QuitActivity", "连接 " + address + " inputValue " + inputValue);
        // The wait dialog is closed by the callbacks (and by message 2333).
        activity.progressTask.show(activity, "", true, null);
        activity.sendTestRequest(address);
    }

}
