/*
 * Closes the dialog and resumes playback only if the activity's wasPlaying flag shows audio was
 * playing before; no preference is changed.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.view.View;

final class PlayDialogCancelListener implements View.OnClickListener
{
	private final Dialog dialog;
	final BooksPlayerActivityNew activity;

	PlayDialogCancelListener(BooksPlayerActivityNew activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.cancel();
		if (activity.wasPlaying)
			activity.resumePlayer();
	}
}
