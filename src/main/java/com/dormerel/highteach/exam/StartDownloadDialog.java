package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class StartDownloadDialog extends CommonDialog {
	final DownloadClickListener listener;

	StartDownloadDialog(DownloadClickListener listener, Context context) {
		super(context);
		this.listener = listener;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		// Needs getMyPoints() of at least 5; otherwise what 5 is sent instead of starting
		// the download. The dialog closes either way.
		if (this.listener.activity.getMyPoints() >= 5) {
			this.listener.activity.startDownloadThread(
					this.listener.activity.unitCounts[this.listener.activity.currentTerm],
					this.listener.activity.currentTerm, true, false);
		} else {
			this.listener.activity.handler.sendEmptyMessage(5);
		}

		dialog.cancel();
	}
}
