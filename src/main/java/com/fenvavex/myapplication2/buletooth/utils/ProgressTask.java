/*
 * Keeps at most one progress dialog: show dismisses any current one before creating the next, and
 * a null context falls back to the owner given at construction.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 等待对话框
 */
public class ProgressTask {
    private final Context owner;
    private ProgressDialog dialog;

    public ProgressTask(Context owner) {
        this.owner = owner;
    }

    public void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        cancel();
        dialog = new ProgressDialog(context == null ? owner : context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    /**
     * Clears the field even when the dialog was already hidden, so a later show starts fresh.
     */
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
