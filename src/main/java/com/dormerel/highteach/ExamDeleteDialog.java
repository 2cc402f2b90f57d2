/*
 * Confirmation dialog whose OK button shows the loading indicator, closes itself and runs
 * ExamFileCleaner for the caller-supplied index on a new thread, keeping file work off the UI
 * thread.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamDeleteDialog extends CommonDialog {
	final GroupExamActivity activity;
	private final int index;

	ExamDeleteDialog(GroupExamActivity activity, Context context, int index) {
		super(context);
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		this.activity.showLoading("文件删除中，请稍候...");
		dialog.cancel();
		new Thread(new ExamFileCleaner(this, this.index)).start();
	}

}
