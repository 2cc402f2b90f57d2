package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class UnitResetConfirmDialog extends CommonDialog {

	final WysUnitActivity activity;
	private final int unitIndex;
	private final boolean downloadAll;

	UnitResetConfirmDialog(
			WysUnitActivity wysUnitActivity,
			Context context, int unitIndex,
			boolean downloadAll) {
		super(context);
		activity = wysUnitActivity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		// Confirming resumes the download of the same unit, or of the whole term. Its last argument
		// is false.
		dialog.cancel();
		activity.startDownload(unitIndex, activity.termIndex,
				downloadAll, false);
	}
}
