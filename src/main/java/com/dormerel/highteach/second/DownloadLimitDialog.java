/*
 * OK handler that decides a unit download by points. With autoPlay set, or with at least 10
 * points, it downloads at once. Otherwise it downloads only while the stored downloadcount is
 * below 4 and isDataReady() is false. Every other case sends message 5, which UnitActivityHandler
 * answers by opening PointsActivity.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadLimitDialog extends CommonDialog {
	DownloadLimitDialog(UnitActivity activity, Context context, boolean autoPlay, int unitIndex) {
		super(context);
		this.activity = activity;
		this.autoPlay = autoPlay;
		this.unitIndex = unitIndex;
	}

	public final void onOkClicked(Dialog dialog) {
		if (autoPlay || activity.getMyPoints() >= 10) {
			activity.startDownload(unitIndex, activity.termIndex, false, autoPlay);
		} else {
			// Too few points: only a limited number of downloads are allowed
			if (preferences.getInt("downloadcount", 0) < 4) {
				if (!UnitActivity.isDataReady())
					activity.startDownload(unitIndex, activity.termIndex, false, autoPlay);
				else
					activity.handler.sendEmptyMessage(5);
			} else {
				activity.handler.sendEmptyMessage(5);
			}
		}
		dialog.cancel();
	}

	final UnitActivity activity;
	private final boolean autoPlay;
	private final int unitIndex;
}
