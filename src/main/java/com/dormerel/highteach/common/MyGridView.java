/*
 * GridView that measures itself at the height of all its rows, so every row is laid out when it is
 * nested in a ScrollView.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 直接嵌入ScrollView的GridView,必须要重写该方法。<br/>
 *	
 */
public class MyGridView extends GridView{

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec. With AT_MOST, the grid
		// takes as much height as its content needs.
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}
}
