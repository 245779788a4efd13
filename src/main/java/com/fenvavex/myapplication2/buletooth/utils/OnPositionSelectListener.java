/*
 * Callback that receives a position index; DialogParams holds one as itemCallback.
 */
package com.fenvavex.myapplication2.buletooth.utils;

public interface OnPositionSelectListener {
    void onPositionSelected(int position);
}
