/*
 * Asks the user to confirm deleting one term's files. On OK it closes itself, shows a loading
 * message and starts DeleteFilesTask for that term on a new thread.
 */
package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DeleteConfirmDialog extends CommonDialog {

	final WysMainActivity activity;
	private final int termIndex;

	DeleteConfirmDialog(WysMainActivity activity, Context context, int termIndex) {

		super(context);
		this.activity = activity;
		this.termIndex = termIndex;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {

		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");
		new Thread(new DeleteFilesTask(this, this.termIndex)).start();
	}
}
