/*
 * Binds the back button of the brand list: ButterKnife finds this class by name when the activity
 * binds, and each click on the button reaches leftfish through LeftFishClickListener.
 */
package com.fenvavex.myapplication2.buletooth.activity;

import android.view.View;

import com.fenvavex.myapplication2.R;

import butterknife.ButterKnife;

/**
 * Butter Knife 7.0.1 的绑定类（手写）。ButterKnife.bind(activity) 按 "类名$$ViewBinder" 找到并实例化它，
 * 所以类与构造方法须为 public。返回控件的点击经 LeftFishClickListener 防抖后调用 leftfish()。
 */
public class SortListActivity$$ViewBinder implements ButterKnife.ViewBinder<SortListActivity> {
    @Override
    public void bind(ButterKnife.Finder finder, SortListActivity target, Object source) {
        // findRequiredView throws, quoting this description, if the layout has no such view.
        View view = finder.findRequiredView(source, R.id.commonbar_left, "method 'leftfish'");
        view.setOnClickListener(new LeftFishClickListener(this, target));
    }

    @Override
    public void unbind(SortListActivity target) {
    }
}
