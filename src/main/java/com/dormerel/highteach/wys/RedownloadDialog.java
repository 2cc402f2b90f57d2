package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class RedownloadDialog extends CommonDialog {
	RedownloadDialog(WysUnitActivity activity, Context context, boolean reDownload, int unitIndex) {
		super(context);
		this.activity = activity;
		this.reDownload = reDownload;
		this.unitIndex = unitIndex;
	}

	public final void onOkClicked(Dialog dialog) {
		// A re-download or at least 10 points downloads straight away.
		if (reDownload || activity.getMyPoints() >= 10) {
			activity.startDownload(unitIndex, activity.termIndex, false, reDownload);
		} else {
			// Too few points: only a limited number of free downloads ("downloadcount", shared
			// with the RJB units) are allowed; past it, message 5 opens PointsActivity.
			if (preferences.getInt("downloadcount", 0) < 4) {
				if (!WysUnitActivity.isDataReady())
					activity.startDownload(unitIndex, activity.termIndex, false, reDownload);
				else
					activity.handler.sendEmptyMessage(5);
			} else {
				activity.handler.sendEmptyMessage(5);
			}
		}
		dialog.cancel();
	}

	final WysUnitActivity activity;
	private final boolean reDownload;
	private final int unitIndex;
}
