/*
 * Deletes a practice tile's downloaded files once the user confirms: OK shows a loading view that
 * cannot be cancelled, closes the dialog, deletes on a worker thread, then sends message 0 to the
 * activity's handler, which hides the loading view and shows a toast.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.common.CommonDialog;
import java.io.File;

final class ExamPracticeDeleteDialog extends CommonDialog {
	final GroupExamPracticeActivity activity;
	private final int pointer;

	ExamPracticeDeleteDialog(GroupExamPracticeActivity act, Context context, int pointer) {
		super(context);
		activity = act;
		this.pointer = pointer;
	}

	@Override
	public void onOkClicked(Dialog dialog) {
		activity.showLoading("文件删除中，请稍候...");
		dialog.cancel();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the 范文背诵 tiles (6 to 11) have downloaded files: recite<term>_<unit>.pep
				// and .mp3, with term = pointer - 6. The other tiles delete nothing.
				if (pointer >= 6 && pointer < 12) {
					int term = pointer - 6;
					int[] res = activity.getResources().getIntArray(
							R.array.reciteCountArray);
					// reciteCountArray gives each term's unit count; for example, pointer 8 gives
					// term 2, so recite2_0 up to recite2_(count-1) are removed.
					for (int i = 0; i < res[term]; i++) {
						File mp3File = new File(Constants.currentPath + "/recite" + term + "_" + i + ".mp3");
						if (mp3File.exists()) {
							mp3File.delete();
						}
						File pepFile = new File(Constants.currentPath + "/recite" + term + "_" + i + ".pep");
						if (pepFile.exists()) {
							pepFile.delete();
						}
					}
				}
				// This is sent on every path, including tiles with no files, so the loading view
				// is always dismissed.
				activity.handler.sendEmptyMessage(0);
			}
		}).start();
	}

}
