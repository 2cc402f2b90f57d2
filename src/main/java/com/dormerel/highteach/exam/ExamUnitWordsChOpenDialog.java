package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitWordsChOpenDialog extends CommonDialog {
	private final boolean reload;
	private final int unitIndex;
	final ExamUnitWordsChActivity activity;
	
	ExamUnitWordsChOpenDialog(ExamUnitWordsChActivity activity, Context context, int unitIndex, boolean reload) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.reload = reload;
	}
	
	@Override
	public void onOkClicked(Dialog dialog) {
		// Closes the dialog first, then starts the download with no points check, unlike
		// ExamUnitWordsChCheckDialog.
		dialog.cancel();
		activity.startDownloadThread(unitIndex, activity.termIndex, reload, false);
	}
}
