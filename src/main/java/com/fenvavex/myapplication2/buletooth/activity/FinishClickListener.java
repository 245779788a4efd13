/*
 * Click handler that closes the activity it was built with on any click of its view.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BaseActivity activity;

    FinishClickListener(BaseActivity mContext) {
        activity = mContext;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
