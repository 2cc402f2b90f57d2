/*
 * Confirmation dialog whose OK button shows the loading indicator, closes itself and runs
 * DuanyuFileCleanTask on a new thread, keeping file work off the UI thread.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamDeleteAllDialog extends CommonDialog {
	final GroupExamActivity activity;
	private final int index;

	ExamDeleteAllDialog(GroupExamActivity activity, Context context) {
		super(context);
		this.activity = activity;
		// This dialog always passes index 0.
		this.index = 0;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		this.activity.showLoading("文件删除中，请稍候...");
		dialog.cancel();
		new Thread(new DuanyuFileCleanTask(this, this.index)).start();
	}
}
