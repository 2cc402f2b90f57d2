/*
 * Asks before deleting a term's files. On OK it closes the dialog, shows the activity's loading
 * view and starts UnitFileCleaner on a new thread for the stored term index.
 */
package com.dormerel.highteach.bsd;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DeleteConfirmDialog extends CommonDialog {
	final BsdMainActivity activity;
	private final int termIndex;
	DeleteConfirmDialog(BsdMainActivity a, Context aContext, final int termIndex) {
		super(aContext);
		this.activity = a;
		this.termIndex = termIndex;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		dialog.cancel();
		activity.showLoading("文件删除中，请稍候...");
		
		//删除文件任务
		UnitFileCleaner fileCleaner = new UnitFileCleaner(this, this.termIndex);
		new Thread(fileCleaner).start();
	}
}
