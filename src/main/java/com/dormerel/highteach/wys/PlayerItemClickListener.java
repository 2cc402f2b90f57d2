/*
 * Tapping a player row seeks to that row's start time, taken from timestamps at the same position,
 * so timestamps needs an entry for every displayed row.
 */
package com.dormerel.highteach.wys;

import android.view.View;
import android.widget.AdapterView;

final class PlayerItemClickListener implements AdapterView.OnItemClickListener {

	final WysPlayerActivity activity;

	PlayerItemClickListener(WysPlayerActivity wysPlayerActivity) {
		activity = wysPlayerActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		activity.seekTo((Integer) activity.timestamps.get(position));
	}
}
