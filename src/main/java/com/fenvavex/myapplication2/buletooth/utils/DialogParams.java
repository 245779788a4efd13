/*
 * Public, mutable settings for a dialog: content such as title, message, items and a custom view,
 * plus listeners, callbacks and an adapter, with defaults for flags and sizes that callers may
 * overwrite.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

class DialogParams {

    public DialogParams() {
    }

    // Common
    public Context context;
    public boolean cancelable = true, canceledOnTouchOutside = true, autoDismiss = true, showDivider = true, shadowEnabled = true;
    public boolean animate = true;
    public float dimAmount = 0.9f;
    public int gravityStyle = 0;
    public int columnCount = 3;
    /**
     * The colors are ARGB ints: the title color is fully opaque (alpha 0xFF), while the divider
     * (0xAA) and background (0x44) colors are partly transparent.
     */
    public int titleColor = 0xFF2CA99F, paddingDp = 12, dividerColor = 0xAA111111, backgroundColor = 0x44999999;

    // Title and Subtitle
    public int style;
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable icon;

    // Message
    public CharSequence message;

    // List
    public CharSequence[] items;
    public OnPositionSelectListener itemCallback;

    // Custom view
    public View customView;

    // Buttons
    public int buttonPaddingDp = 16, heightDp = 56, textSizeSp = 18;
    public View.OnClickListener positiveListener, negativeListener;

    // Callbacks
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    public OnViewPairChooseListener positiveCallback, negativeCallback;

    // Adapters
    public DialogListAdapter listAdapter;
}
