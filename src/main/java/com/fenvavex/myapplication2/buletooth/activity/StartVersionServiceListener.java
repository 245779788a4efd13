/*
 * Handles a dialog button by starting VersionService, using the activity's context field for the
 * intent, and then dismissing the dialog.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenvavex.myapplication2.buletooth.service.VersionService;

/**
 * Starts {@link VersionService} and dismisses the dialog (version check / upgrade listener).
 */
class StartVersionServiceListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    StartVersionServiceListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The service starts before the dismiss, so closing the dialog doesn't cancel the start.
        Intent intent = new Intent(activity.context, VersionService.class);
        activity.startService(intent);
        dialog.dismiss();
    }

}
