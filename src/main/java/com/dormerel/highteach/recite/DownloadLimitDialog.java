/*
 * Confirms a download of every unit in the term. OK starts it only when the user has at least 10
 * points; otherwise it asks the handler to open the points screen.
 */
package com.dormerel.highteach.recite;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadLimitDialog extends CommonDialog
{
	private final DownloadClickListener owner;

	DownloadLimitDialog(DownloadClickListener owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	@Override
	public final void onOkClicked(Dialog dialog)
	{
		if (owner.activity.getMyPoints() >= 10)
		{
			// The term's unit count is passed as the unit index, which DownloadTask uses as its
			// loop bound in download-all mode.
			owner.activity.startDownload(owner.activity.unitCounts[owner.activity.termIndex],
					owner.activity.termIndex, true, false);
		}
		else
		{
			// Message 5 makes ReciteUnitHandler open PointsActivity.
			owner.activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
