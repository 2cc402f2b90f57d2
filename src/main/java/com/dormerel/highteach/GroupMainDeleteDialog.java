package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class GroupMainDeleteDialog extends CommonDialog {
	final GroupMainActivity activity;
	private final int index;

	GroupMainDeleteDialog(GroupMainActivity act, Context context, int index) {
		super(context);
		this.activity = act;
		this.index = index;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		// Close the dialog before showing the loading view.
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");
		// Files are deleted off the UI thread; GroupMainHandler hides the loading view when it
		// finishes.
		new Thread(new UnitFileCleaner(this, index)).start();
	}
}
