/*
 * Dialog that shows upgrade progress in a ProgressView found in onCreate; NotifyDataRunnable feeds
 * it packet indexes.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fenvavex.myapplication2.R;
import com.fenvavex.myapplication2.buletooth.view.ProgressView;

public class UpgradeProgressDialog extends Dialog
{
    private ProgressView progressView;

    public UpgradeProgressDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    /**
     * @param progress 当前包号
     */
    public void setProgress(int progress)
    {
        int current = 0;
        if(progress != 0)
        {
            // Scales the packet index by a fixed divisor of 18: packet 9 gives 50, and indexes
            // above 18 give more than 100.
            current = progress * 100 / 18;//进度条数值为当前包号除以总包数
        }
        // progressView is assigned in onCreate, so this needs the dialog to have been shown first.
        progressView.setProgress(current, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_firm_upgrade);
        progressView = (ProgressView) findViewById(R.id.progress_view);
    }
}
