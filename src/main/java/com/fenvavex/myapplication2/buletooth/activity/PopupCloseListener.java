/*
 * Click handler for the popup's close item. Dismissing the popup also fires its dismiss listener,
 * if one is set, which restores the window.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.view.View;

/**
 * "关闭" in the more popup.
 */
class PopupCloseListener implements View.OnClickListener {
    final QuitActivity activity;

    PopupCloseListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.popupWindow.dismiss();
    }

}
