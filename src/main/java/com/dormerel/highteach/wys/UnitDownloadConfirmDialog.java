/*
 * Confirms a whole-term download. OK starts it only when the user has at least 10 points.
 * Otherwise it sends message 5, which opens the points screen. Either way the dialog closes.
 */
package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class UnitDownloadConfirmDialog extends CommonDialog {

	final UnitDownloadClickListener parent;

	UnitDownloadConfirmDialog(
			UnitDownloadClickListener unitDownloadClickListener,
			Context context) {
		super(context);
		parent = unitDownloadClickListener;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		int cost = 10;
		int points = parent.activity.getMyPoints();
		if (points >= cost) {
			parent.activity.startDownload(
					6,
					parent.activity.termIndex, true,
					false);
		} else {
			parent.activity.handler.sendEmptyMessage(5);
		}
		dialog.cancel();
	}
}
