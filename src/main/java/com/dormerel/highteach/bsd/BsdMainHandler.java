/*
 * Handles code 0 by dismissing the activity's loading view and toasting deletion success; it
 * ignores every other code.
 */
package com.dormerel.highteach.bsd;

import android.os.Handler;
import android.os.Message;

final class BsdMainHandler extends Handler {
	final BsdMainActivity activity;

	BsdMainHandler(BsdMainActivity a) {
		this.activity = a;
	}

	@Override
	public final void handleMessage(Message msg) {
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
