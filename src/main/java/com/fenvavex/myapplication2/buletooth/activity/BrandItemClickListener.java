/*
 * Records the tapped list entry as the chosen brand, storing its id and showing its name in the
 * selection field that the confirm listener later reads.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenvavex.myapplication2.buletooth.entity.CarBrandItem;

class BrandItemClickListener implements AdapterView.OnItemClickListener {
    final SortListActivity activity;

    BrandItemClickListener(SortListActivity mContext) {
        activity = mContext;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the adapter directly.
        activity.selectedBrandId = ((CarBrandItem) activity.adapter.getItem(i)).getId();
        activity.selectedBrandText.setText(((CarBrandItem) activity.adapter.getItem(i)).getName());
    }

}
