/*
 * On OK, closes first and then starts ExamUnitWordsChActivity's download thread for the given unit
 * or the whole term, with no points or examcount check, unlike ExamUnitWordsChCheckDialog.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitWordsChOpenDialog extends CommonDialog {
	private final boolean wholeTerm;
	private final int unitIndex;
	final ExamUnitWordsChActivity activity;
	
	ExamUnitWordsChOpenDialog(ExamUnitWordsChActivity activity, Context context, int unitIndex, boolean wholeTerm) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.wholeTerm = wholeTerm;
	}
	
	@Override
	public void onOkClicked(Dialog dialog) {
		dialog.cancel();
		activity.startDownloadThread(unitIndex, activity.termIndex, wholeTerm, false);
	}
}
