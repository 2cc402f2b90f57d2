/*
 * Cancels the dialog passed to its constructor whenever the view this listener is attached to is
 * clicked.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.view.View;

/**
 * 取消对话框<br/>
 */
final class DialogCancelListener implements View.OnClickListener {
	private final Dialog dialog;
	final PointsActivity activity;

	DialogCancelListener(PointsActivity act, Dialog dialog) {
		this.activity = act;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.cancel();
	}
}
