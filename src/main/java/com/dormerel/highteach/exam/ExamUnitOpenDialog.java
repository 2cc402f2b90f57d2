/*
 * Confirms downloading a single unit. On OK it either starts the download through
 * ExamUnitActivity.startDownload or sends message 5 to progressHandler, then closes the dialog.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitOpenDialog extends CommonDialog {
	private final boolean skipCheck;
	private final int unitIndex;
	final ExamUnitActivity activity;
	
	ExamUnitOpenDialog(ExamUnitActivity activity, Context context, boolean skipCheck, int unitIndex) {
		super(context);
		this.activity = activity;
		this.skipCheck = skipCheck;
		this.unitIndex = unitIndex;
	}
	
	@Override
	public void onOkClicked(Dialog dialog) {
		// With skipCheck true, or at least 5 points, the download starts. Otherwise it starts only
		// if the stored examcount is below 5 and isDataReady() is false; every other case sends
		// message 5.
		if (!skipCheck && activity.getMyPoints() < 5) {
			int examDownloadCount = preferences.getInt("examcount", 0);
			if (examDownloadCount >= 5) {
				activity.progressHandler.sendEmptyMessage(5);
			} else {
				if (!ExamUnitActivity.isDataReady()) {
					activity.startDownload(unitIndex, activity.termIndex, false, skipCheck);
				} else {
					activity.progressHandler.sendEmptyMessage(5);
				}
			}
		} else {
			activity.startDownload(unitIndex, activity.termIndex, false,skipCheck);
		}
		dialog.cancel();
	}
}
