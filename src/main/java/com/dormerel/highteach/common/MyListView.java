/*
 * ListView that measures itself at the height of all its items, so it can sit inside a ScrollView.
 * The list itself is made unable to take focus.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 直接嵌入ScrollView的ListView,必须要重写该方法。<br/>
 *	
 */
public class MyListView extends ListView{

	public MyListView(Context context) {
		super(context);
		// The list itself cannot take focus. The same call is repeated in each constructor so
		// every creation path behaves alike.
		this.setFocusable(false);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(false);
	}
	
	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFocusable(false);
	}
	

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// The largest size a MeasureSpec can hold, combined with AT_MOST, lets the list report the
		// height of every item.
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}
}
