/*
 * Confirms downloading one unit of ExamUnitWordsChActivity, with the same checks as
 * ExamUnitOpenDialog but a points threshold of 3 instead of 5.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitWordsChCheckDialog extends CommonDialog {
	private final boolean skipCheck;
	private final int unitIndex;
	final ExamUnitWordsChActivity activity;
	
	ExamUnitWordsChCheckDialog(ExamUnitWordsChActivity activity, Context context, boolean skipCheck, int unitIndex) {
		super(context);
		this.activity = activity;
		this.skipCheck = skipCheck;
		this.unitIndex = unitIndex;
	}
	
	@Override
	public void onOkClicked(Dialog dialog) {
		// Example: skipCheck false, 2 points, examcount 4 and isDataReady() false start the
		// download thread; with examcount 5 the handler gets message 5 instead.
		if (!skipCheck && activity.getMyPoints() < 3) {
			int examDownloadCount = preferences.getInt("examcount", 0);
			if (examDownloadCount >= 5) {
				activity.handler.sendEmptyMessage(5);
			} else {
				if (!ExamUnitWordsChActivity.isDataReady()) {
					activity.startDownloadThread(unitIndex, activity.termIndex, false, skipCheck);
				} else {
					activity.handler.sendEmptyMessage(5);
				}
			}
		} else {
			activity.startDownloadThread(unitIndex, activity.termIndex, false, skipCheck);
		}
		dialog.cancel();
	}
}
