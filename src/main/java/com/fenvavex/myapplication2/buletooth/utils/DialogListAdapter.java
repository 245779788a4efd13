package com.fenvavex.myapplication2.buletooth.utils;

import android.widget.BaseAdapter;

/**
 * 列表对话框的适配器（DialogParams.listAdapter）；各行由子类给出
 */
public abstract class DialogListAdapter extends BaseAdapter {
}
