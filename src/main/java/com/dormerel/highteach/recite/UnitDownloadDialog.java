package com.dormerel.highteach.recite;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * OK closes the dialog first, then resumes the download of this unit, or of the whole term when
 * downloadAll is set, in the activity's current term.
 */
final class UnitDownloadDialog extends CommonDialog
{
	private final int unitIndex;
	private final boolean downloadAll;
	private final ReciteUnitActivity activity;

	UnitDownloadDialog(ReciteUnitActivity activity,
					   Context context, int unitIndex, boolean downloadAll)
	{
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
	}

	@Override
	public final void onOkClicked(Dialog dialog)
	{
		dialog.cancel();
		activity.startDownload(unitIndex, activity.termIndex, downloadAll, false);
	}
}
