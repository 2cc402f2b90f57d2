package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class UnitResetConfirmDialog extends CommonDialog {

	final WysUnitActivity activity;
	private final int index;
	private final boolean flag;

	UnitResetConfirmDialog(
			WysUnitActivity wysUnitActivity,
			Context context, int i,
			boolean flag2) {
		super(context);
		activity = wysUnitActivity;
		index = i;
		flag = flag2;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		// Confirming restarts the download with the same index and flag. Its last argument is
		// false.
		dialog.cancel();
		activity.startDownload(index, activity.termIndex,
				flag, false);
	}
}
