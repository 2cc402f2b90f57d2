/*
 * Confirmation dialog for a single unit. On OK it closes itself and starts that unit's download in
 * the activity's current term, passing autoPlay as the third argument and false as the fourth.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadConfirmDialog extends CommonDialog {
	DownloadConfirmDialog(UnitActivity activity, Context context, int unitIndex, boolean autoPlay) {
		super(context);
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.autoPlay = autoPlay;
	}

	public final void onOkClicked(Dialog dialog) {
		dialog.cancel();
		activity.startDownload(unitIndex, activity.termIndex, autoPlay, false);
	}

	final UnitActivity activity;
	private final int unitIndex;
	private final boolean autoPlay;
}
