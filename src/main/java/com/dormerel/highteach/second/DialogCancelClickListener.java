/*
 * When clicked, cancels the dialog it was built with, which also fires any cancel listener set on
 * that dialog.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener
{
	final NewWordsActivity activity;
	private final Dialog dialog;

	DialogCancelClickListener(NewWordsActivity activity,
			Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		this.dialog.cancel();
	}
}
