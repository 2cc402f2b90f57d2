/*
 * Handler for GroupExamNewActivity. Message 0, which the file-clean tasks post when done, hides
 * the loading view and shows a success toast. Any other code is ignored.
 */
package com.dormerel.highteach;

import android.os.Handler;
import android.os.Message;

final class GroupExamNewHandler extends Handler {
	final GroupExamNewActivity activity;
	
	GroupExamNewHandler(GroupExamNewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.dismissLoading();
			activity.showToast("删除成功");
			break;
		}
	}

}
