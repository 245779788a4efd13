/*
 * Handles the usage-guide item: it closes the popup first, then shows the guide text in a dialog.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.app.AlertDialog;
import android.view.View;

import com.fenvavex.myapplication2.R;

/**
 * "使用说明" in the more popup: shows the usage guide.
 */
class UsageGuideListener implements View.OnClickListener {
    final QuitActivity activity;

    UsageGuideListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
        // A null button listener lets OK simply dismiss the dialog.
        new AlertDialog.Builder(activity).setTitle("使用说明").setMessage(R.string.usage_guide)
                .setPositiveButton(R.string.OK, null).show();
    }

}
