/*
 * Receives the exam deletion result on the thread that created it: what 0, which ExamFileCleaner
 * posts when its files are gone, dismisses the loading dialog and shows a toast; other codes are
 * ignored.
 */
package com.dormerel.highteach;

import android.os.Handler;
import android.os.Message;

final class ExamClearHandler extends Handler {
	final GroupExamActivity activity;

	ExamClearHandler(GroupExamActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		// exam files deleted
		case 0: {
            activity.dismissLoading();
            activity.showToast("删除成功");
            break;
		}
		default:
			break;
		}
	}

}
