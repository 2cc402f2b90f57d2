package com.dormerel.highteach.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The players' progress bar (R.id.play_seekbar). The players only call setMax and setProgress on
 * it; no change listener is attached.
 */
public class MyPlaySeekbar extends SeekBar {

	public MyPlaySeekbar(Context context) {
		super(context);
	}

	public MyPlaySeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPlaySeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
