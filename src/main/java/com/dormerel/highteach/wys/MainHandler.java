/*
 * Handles message 0 from DeleteFilesTask by hiding the loading message and showing a success
 * toast; other message codes are ignored.
 */
package com.dormerel.highteach.wys;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

	final WysMainActivity activity;

	MainHandler(WysMainActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {

		case 0:

			activity.dismissLoading();
			activity.showToast("删除成功");
			break;

		default:
			break;
		}
	}
}
