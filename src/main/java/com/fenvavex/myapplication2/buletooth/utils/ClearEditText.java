/*
 * Turns an EditText into a field with a clear icon on the right. The icon shows only while the
 * text is non-empty, and a focus change shows it only while the view is focused. Lifting a touch
 * inside the icon's horizontal band empties the text. initView registers the view as its own focus
 * listener and text listener, and both paths lead to setClearIconVisible.
 */
package com.fenvavex.myapplication2.buletooth.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvavex.myapplication2.R;

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener
{
	// 定义删除按钮的Drawable
	private Drawable clearDrawable;

	public ClearEditText(Context context)
	{
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs)
	{
		// Passing editTextStyle keeps the platform EditText look when no style is given.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	private void initView()
	{
		// A right drawable set in XML is used first; otherwise the delete resource is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null)
		{
			clearDrawable = getResources().getDrawable(R.drawable.delete);
		}
		// Bounds are required because setCompoundDrawables draws with the drawable's own bounds,
		// not its intrinsic size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());


		setClearIconVisible(false);
		// A View holds one focus listener, so a listener set later by a caller replaces this one
		// and ends the focus-based hiding.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			setClearIconVisible(getText().length() > 0);
		} else
		{
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible)
	{
		// The left, top and bottom drawables are read again and passed back, so only the right
		// slot changes.
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当ClearEditText内容发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// This runs whatever the focus, so text set while the view is unfocused still shows the
		// icon.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	/**
	 * 用抬起的位置来模拟点击清除图标： 当位置在 EditText的宽度 -
	 * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (getCompoundDrawables()[2] != null)
		{

			// Example: a width of 400, right padding of 10 and an icon 40 wide give a hit band of
			// x strictly between 350 and 390.
			boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearDrawable
					.getIntrinsicWidth()))
					&& (event.getX() < ((getWidth() - getPaddingRight())));

			if (event.getAction() == MotionEvent.ACTION_UP && isInnerWidth)
			{
				// Clearing fires onTextChanged with length 0, which hides the icon; the event
				// still reaches super, so normal cursor handling goes on.
				this.setText("");
			}
		}

		return super.onTouchEvent(event);

	}

}
