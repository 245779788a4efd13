/*
 * Handles the switch-account item: it closes the popup, removes memberId from the loginInfo
 * preferences and finishes the activity.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.Context;
import android.view.View;

/**
 * "切换账号" in the more popup: forgets the signed-in member and leaves.
 */
class SwitchAccountListener implements View.OnClickListener {
    final QuitActivity activity;

    SwitchAccountListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
        // commit writes synchronously, so the key is already gone when the activity finishes.
        activity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().remove("memberId").commit();
        activity.finish();
    }

}
