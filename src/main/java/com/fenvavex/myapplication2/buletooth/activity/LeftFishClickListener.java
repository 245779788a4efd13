/*
 * Debounced click handler, built by the generated view binder, that forwards the click to the sort
 * list activity's leftfish method; the debouncing base class drops rapid repeat clicks.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LeftFishClickListener extends DebouncingOnClickListener {
    final SortListActivity$$ViewBinder binder;
    final SortListActivity activity;

    LeftFishClickListener(SortListActivity$$ViewBinder viewBinder, SortListActivity mContext) {
        binder = viewBinder;
        activity = mContext;
    }

    public void doClick(View view) {
        activity.leftfish();
    }
}
