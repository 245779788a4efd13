package com.fenvavex.myapplication2.buletooth.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "确定" of the return-home dialog: opens {@link HomePageActivity} and leaves this screen.
 */
class HomeConfirmListener implements DialogInterface.OnClickListener {
    final QuitActivity activity;

    HomeConfirmListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, HomePageActivity.class));
        activity.finish();
    }

}
