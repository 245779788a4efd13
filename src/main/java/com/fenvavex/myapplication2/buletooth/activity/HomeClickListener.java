/*
 * Opens HomePageActivity on click, starting it from QuitActivity without finishing the current
 * screen.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.Intent;
import android.view.View;

/**
 * Navigates from the bluetooth/scan screen to {@link HomePageActivity}.
 */
class HomeClickListener implements View.OnClickListener {
    final QuitActivity activity;

    HomeClickListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, HomePageActivity.class);
        activity.startActivity(intent);
    }

}
