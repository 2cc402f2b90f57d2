/*
 * Confirmation dialog for GroupExamNewActivity that, on OK, shows loading, closes, and runs
 * GroupExamNewDuanyuFileCleanTask on a new thread.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;
import com.dormerel.highteach.common.CommonDialog;

final class GroupExamNewDuanyuDeleteDialog extends CommonDialog {
	final GroupExamNewActivity activity;
	private final int level;

	GroupExamNewDuanyuDeleteDialog(GroupExamNewActivity act, Context context) {
		super(context);
		activity = act;
		// Level is fixed at 0, so only the first duanyu level is cleared.
		level = 0;
	}

	@Override
	public void onOkClicked(Dialog dialog) {
		activity.showLoading("文件删除中，请稍候...");
		dialog.cancel();
		new Thread(new GroupExamNewDuanyuFileCleanTask(this, level)).start();
	}

}
