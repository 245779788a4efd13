/*
 * Runs whenever the more popup closes, by any route, and sets the window's alpha back to 1, which
 * is fully opaque.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The more popup closed: the window is no longer dimmed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final QuitActivity activity;

    PopupDismissListener(QuitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The changed attributes take effect only when they are passed back through setAttributes;
        // editing the returned object alone does not update the window.
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

}
