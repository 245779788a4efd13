/*
 * Confirms the brand picked in the sort list: with no brand text (blank after trimming) it shows a
 * toast and stays open; otherwise it returns the name and id to the caller with result code 1 and
 * closes.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenvavex.myapplication2.buletooth.utils.MessageUtils;

class BrandConfirmClickListener implements View.OnClickListener {
    final SortListActivity activity;

    BrandConfirmClickListener(SortListActivity mContext) {
        activity = mContext;
    }

    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.selectedBrandText.getText().toString().trim())) {
            MessageUtils.showToast(activity, "请选择品牌");
        } else {
            Intent intent = new Intent();
            // The untrimmed text is returned.
            intent.putExtra("name", activity.selectedBrandText.getText().toString());
            intent.putExtra("ID", activity.selectedBrandId);
            activity.setResult(1, intent);
            activity.finish();
        }
    }
}
