package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Click listener that places a call to the number in {@code addressText} on {@code QuitActivity}.
 */
class CallDialogListener implements DialogInterface.OnClickListener {
    final QuitHandler owner;

    CallDialogListener(QuitHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // addressText is used as the number without validation.
        Uri uri = Uri.parse((new StringBuilder("tel:")).append(owner.activity.addressText).toString());
        // ACTION_CALL dials straight away and needs the CALL_PHONE permission, or startActivity
        // throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        owner.activity.startActivity(intent);
    }

}
