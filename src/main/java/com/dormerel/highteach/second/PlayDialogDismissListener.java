/*
 * Closes the dialog and resumes audio only when wasPlaying is true, leaving playback stopped
 * otherwise.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.view.View;

final class PlayDialogDismissListener implements View.OnClickListener
{
	private final Dialog dialog;
	final BooksPlayerActivityNew activity;

	PlayDialogDismissListener(BooksPlayerActivityNew activity, Dialog dialog)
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
