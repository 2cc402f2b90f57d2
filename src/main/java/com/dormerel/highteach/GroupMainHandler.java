package com.dormerel.highteach;

import android.os.Handler;
import android.os.Message;

final class GroupMainHandler extends Handler {
	final GroupMainActivity activity;

	GroupMainHandler(GroupMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only what=0, sent by UnitFileCleaner when the deletion is finished, is handled.
		switch (msg.what){
		case 0:
			activity.dismissLoading();
			activity.showToast("删除成功");
			break;
		default:
			break;
		}
	}
}
