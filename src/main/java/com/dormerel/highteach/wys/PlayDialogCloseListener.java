/*
 * Cancels the given dialog without saving anything, then resumes playback only if the activity's
 * wasPlaying flag is set, so a player that was already paused stays paused.
 */
package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.view.View;

final class PlayDialogCloseListener implements View.OnClickListener {

	final WysPlayerActivity activity;
	private final Dialog dialog;

	PlayDialogCloseListener(WysPlayerActivity wysPlayerActivity,
			Dialog dialog) {
		activity = wysPlayerActivity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
		// 恢复播放
		if (activity.wasPlaying) {
			activity.resumePlayback();
		}
	}
}
