/*
 * Confirmation dialog for GroupExamNewActivity that, on OK, shows loading, closes, and runs
 * GroupExamNewWordChFileCleanTask for its level on a new thread.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;
import com.dormerel.highteach.common.CommonDialog;

final class GroupExamNewWordChDeleteDialog extends CommonDialog {
	final GroupExamNewActivity activity;
	private final int level;

	GroupExamNewWordChDeleteDialog(GroupExamNewActivity act, Context context, int level) {
		super(context);
		activity = act;
		this.level = level;
	}

	@Override
	public void onOkClicked(Dialog dialog) {
		activity.showLoading("文件删除中，请稍候...");
		dialog.cancel();
		new Thread(new GroupExamNewWordChFileCleanTask(this, level)).start();
	}

}
