package com.dormerel.highteach;

import android.os.Handler;
import android.os.Message;

final class ExamPracticeHandler extends Handler {
	final GroupExamPracticeActivity activity;

	ExamPracticeHandler(GroupExamPracticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Message 0 comes from ExamPracticeDeleteDialog's worker after all deletes. It hides the
		// loading view and confirms.
		switch(msg.what) {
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
