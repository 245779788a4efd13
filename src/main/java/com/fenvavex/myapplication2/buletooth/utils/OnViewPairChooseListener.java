/*
 * Callback that receives a title view and a content view; DialogParams holds two of them.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.view.View;

public interface OnViewPairChooseListener {
    void onViewsChosen(View titleChoosed, View contentChoosed);
}
