/*
 * Invoked by MyListView when a pull from the top is released.
 */
package com.fenvavex.myapplication2.buletooth.view;

/**
 * 下拉刷新回调
 */
public interface ClickCallback {
    void onRequest();
}
