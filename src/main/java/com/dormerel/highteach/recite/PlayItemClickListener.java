/*
 * Tapping a row seeks playback to that row's start time from sentenceTimes. Rows at or beyond the
 * number of timestamps are ignored, so extra lines do nothing.
 */
package com.dormerel.highteach.recite;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击任意一句，从该句开始播放
 *
 */
final class PlayItemClickListener implements AdapterView.OnItemClickListener {

	final RecitePlayerActivity activity;
	
	PlayItemClickListener(RecitePlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		if (position < activity.sentenceTimes.size()) {
			activity.seekTo(activity.sentenceTimes.get(position));
		}
	}
}
