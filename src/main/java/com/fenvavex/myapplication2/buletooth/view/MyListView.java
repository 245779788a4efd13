/*
 * Adds non-selectable header text as row 0 and watches touches. A press while the first visible
 * position is 0 records its y. A release far enough below that point switches the header to the
 * refreshing text and calls the listener. The caller must call onRefreshComplete to restore the
 * header text.
 */
package com.fenvavex.myapplication2.buletooth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavex.myapplication2.R;

/**
 * 下拉刷新列表：第 0 行是提示行，从列表顶部下拉松开后回调 ClickCallback
 */
public class MyListView extends ListView {
    /* 下拉多远才刷新（dp） */
    private static final int PULL_DISTANCE = 60;
    private final TextView headerView;
    private ClickCallback refreshListener;
    /* 按下时的位置，-1 表示不在顶部 */
    private float startY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, 16, 0, 16);
        headerView.setText(R.string.pull_to_refresh);
        addHeaderView(headerView, null, false);
    }

    public void setonRefreshListener(ClickCallback listener) {
        refreshListener = listener;
    }

    public void startRefreshing() {
        headerView.setText(R.string.refreshing);
    }

    public void onRefreshComplete() {
        headerView.setText(R.string.pull_to_refresh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = event.getY() - startY;
                // The threshold is 60 dp in pixels, so at density 2 the finger must move more than
                // 120 px. A press away from the top keeps startY at -1 and fails the first check.
                if (startY >= 0 && pulled > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
                    startRefreshing();
                    if (refreshListener != null) {
                        refreshListener.onRequest();
                    }
                }
                startY = -1;
                break;
            default:
                break;
        }
        // Every event still goes to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(event);
    }
}
