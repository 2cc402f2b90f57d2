/*
 * Confirm dialog for deleting one term's files. On OK it closes itself, shows a loading message
 * and starts DeleteFilesTask on a new thread; that task's completion message is what hides the
 * loading message.
 */
package com.dormerel.highteach.njb;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ConfirmDeleteDialog extends CommonDialog {

	final NjbMainActivity activity;
	private final int termIndex;

	ConfirmDeleteDialog(NjbMainActivity act, Context context, int termIndex) {
		super(context);
		this.activity = act;
		this.termIndex = termIndex;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		dialog.cancel();

		activity.showLoading("文件删除中，请稍候...");
		DeleteFilesTask task = new DeleteFilesTask(this, termIndex);
		new Thread(task).start();
	}
}
