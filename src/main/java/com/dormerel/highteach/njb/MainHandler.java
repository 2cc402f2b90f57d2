/*
 * Handles message 0, which the delete task posts when it finishes, by hiding the loading indicator
 * and showing a success toast; other codes are ignored.
 */
package com.dormerel.highteach.njb;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

	final NjbMainActivity activity;

	MainHandler(NjbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			activity.dismissLoading();
			activity.showToast("删除成功");
			break;
		}
	}
}
