/*
 * Click handler that cancels its dialog and then restarts playback if the activity's wasPlaying
 * flag is set, so playback paused for the dialog resumes when it closes.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.view.View;

final class DismissPlayDialogListener implements android.view.View.OnClickListener {
	DismissPlayDialogListener(WordsPlayerActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.cancel();
		if (activity.wasPlaying)
			activity.startPlayback();
	}

	final WordsPlayerActivity activity;
	private final Dialog dialog;
}
