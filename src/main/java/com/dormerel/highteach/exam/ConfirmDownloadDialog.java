/*
 * Confirmation dialog for downloading one unit, or the whole term when wholeTerm is set. Pressing
 * OK closes the dialog and asks the activity to start the download thread.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ConfirmDownloadDialog extends CommonDialog {
	private final int unitIndex;
	final ExamUnitWordsNewActivity activity;
	private final boolean wholeTerm;

	ConfirmDownloadDialog(ExamUnitWordsNewActivity activity, Context context, int unitIndex,
			boolean wholeTerm) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.wholeTerm = wholeTerm;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		dialog.cancel();
		// The term is read from the activity's currentTerm when OK is pressed, not when the dialog
		// was built.
		this.activity.startDownloadThread(this.unitIndex, this.activity.currentTerm, this.wholeTerm,
				false);
	}
}
