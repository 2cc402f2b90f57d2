/*
 * Drives the unit screen's download UI on the handler's looper. Message 1 prepares and shows the
 * progress dialog and 2 advances it. Message 13 settles a finished download using the activity's
 * failure and completion counters, and 5 opens the points screen.
 */
package com.dormerel.highteach.wys;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

final class UnitHandler extends Handler {
	final WysUnitActivity activity;

	UnitHandler(WysUnitActivity wysUnitActivity) {
		activity = wysUnitActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// When present, the message object is the progress dialog's maximum.
			if (msg.obj != null) {
				activity.progressDialog
						.setMax((Integer) msg.obj);
			}
			if (activity.progressDialog != null
					&& !activity.progressDialog
							.isShowing()) {
				// Zero downloaded bytes means nothing has arrived yet, so the dialog opens at 0
				// with a connecting tip. Otherwise it reopens at the bytes already received.
				if (activity.downloadedBytes == 0) {
					activity.progressDialog
							.setProgress(0);
					activity.progressDialog
							.setTip("服务器连接中，请稍候...");
				} else {
					activity.progressDialog
							.setProgress(activity.downloadedBytes);
					activity.progressDialog
							.setTip("文件下载中，请稍候...");
				}
				activity.progressDialog.show();
			}
			break;
		case 2:
			if (msg.obj != null) {
				// The object's string form must parse as an integer.
				activity.progressDialog
						.setProgress(Integer
								.valueOf(msg.obj
										.toString()));
				activity.progressDialog
						.setTip("文件下载中，请稍候...");
			}
			break;
		case 13:
			if (activity.failedCount == 0) {
				activity.retryCount = 0;
				activity.refreshAdapter();
				activity.showToast("下载成功");
				if (activity.completedCount == 0) {
					AppUtils.switchServer(activity.context);
				}
			} else {
				// On the first failure retryCount becomes 1 and the same download is restarted
				// once. If that attempt also fails, the count reaches 2, so it resets, the server
				// is switched and the resume dialog is offered.
				activity.retryCount++;
				if (activity.retryCount > 1) {
					activity.refreshAdapter();
					activity.retryCount = 0;
					AppUtils.switchServer(activity.context);
					// arg1 and obj carry the unit index and download-all flag given to
					// startDownload, so a retry or resume repeats the same request.
					activity.showResumeDownloadDialog(
							msg.arg1,
							Boolean.valueOf(msg.obj
									.toString()));
				} else {
					// The retry's thread counts into both counters, so they are cleared before it
					// starts and the lines below are skipped.
					activity.failedCount = 0;
					activity.completedCount = 0;
					activity.startDownload(
							msg.arg1,
							activity.termIndex,
							Boolean.valueOf(msg.obj
									.toString()),
							false);
					break;
				}
			}
			// These refreshes run after every finished download but the retry, whether it
			// succeeded or failed.
			activity.updateDownloadButton();
			activity.failedCount = 0;
			activity.completedCount = 0;
			break;
		case 5:
			activity.startActivityWith(null,
					PointsActivity.class);
			break;
		}
	}
}
