package com.dormerel.highteach.recite;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * OK closes the dialog first, then downloads this unit for the activity's current term, passing
 * forceReload through.
 */
final class UnitDownloadDialog extends CommonDialog
{
	private final int unitIndex;
	private final boolean forceReload;
	private final ReciteUnitActivity activity;

	UnitDownloadDialog(ReciteUnitActivity activity,
					   Context context, int unitIndex, boolean forceReload)
	{
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.forceReload = forceReload;
	}

	@Override
	public final void onOkClicked(Dialog dialog)
	{
		dialog.cancel();
		activity.startDownload(unitIndex, activity.termIndex, forceReload, false);
	}
}
