/*
 * When a letter is picked on the index bar, scrolls the sort list to the first entry of that
 * section, keyed by the letter's first character; -1 from the adapter means no such section and
 * leaves the list where it is.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import com.fenvavex.myapplication2.buletooth.utils.LetterSelectListener;

class SectionScrollListener implements LetterSelectListener {
    final SortListActivity activity;

    SectionScrollListener(SortListActivity mContext) {
        activity = mContext;
    }

    @Override
    public void onLetterSelected(String s) {
        int position = activity.adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            activity.sortListView.setSelection(position);
        }
    }
}
