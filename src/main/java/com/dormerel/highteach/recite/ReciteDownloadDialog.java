/*
 * Confirms the download of one unit. In exam mode, or with at least 5 points, OK starts the
 * download straight away. Otherwise the download runs only while the stored "examrecite" count is
 * below 5 and the activity's data is not ready. Every other case sends message 5, which opens the
 * points screen.
 */
package com.dormerel.highteach.recite;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ReciteDownloadDialog extends CommonDialog
{
	private final int unitIndex;
	private final boolean examMode;
	private final ReciteUnitActivity activity;

	ReciteDownloadDialog(ReciteUnitActivity activity,
						 Context context, boolean examMode, int unitIndex)
	{
		super(context);
		this.activity = activity;
		this.examMode = examMode;
		this.unitIndex = unitIndex;
	}

	@Override
	public final void onOkClicked(Dialog dialog)
	{
		if (!examMode && activity.getMyPoints() < 5)
		{
			// The count stored under "examrecite" gives a user with few points a limited number of
			// downloads; at 5 or more they are sent to the points screen.
			if (preferences.getInt("examrecite", 0) < 5)
			{
				if (!ReciteUnitActivity.isDataReady())
				{
					activity.startDownload(unitIndex, activity.termIndex, false, examMode);
				}
				else
				{
					activity.handler.sendEmptyMessage(5);
				}
			}
			else
			{
				activity.handler.sendEmptyMessage(5);
			}
		}
		else
		{
			activity.startDownload(unitIndex, activity.termIndex, false, examMode);
		}
		dialog.cancel();
	}
}
