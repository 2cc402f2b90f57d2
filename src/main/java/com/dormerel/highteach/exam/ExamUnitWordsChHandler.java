package com.dormerel.highteach.exam;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

final class ExamUnitWordsChHandler extends Handler {
	final ExamUnitWordsChActivity activity;
	
	ExamUnitWordsChHandler(ExamUnitWordsChActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// Download finished. failedCount 0 counts as success.
		case 13:
			if (activity.failedCount == 0) {
				activity.retryCount = 0;
				activity.refreshAdapter();
				activity.showToast("下载成功");
				// After a success, a completedCount of 0 still switches the server.
				if (activity.completedCount == 0) {
					AppUtils.switchServer(activity.context);
				}
			} else {
				// On the first failure the same request is restarted. On the second, the counter
				// resets, the server is switched and showContinueDialog takes over.
				activity.retryCount++;
				if (activity.retryCount > 1) {
					activity.refreshAdapter();
					activity.retryCount = 0;
					AppUtils.switchServer(activity.context);
					activity.showContinueDialog(message.arg1, Boolean.valueOf(message.obj.toString()));
				} else {
					// The retry's thread counts into both counters, so they are cleared before it
					// starts and the lines below are skipped.
					activity.failedCount = 0;
					activity.completedCount = 0;
					activity.startDownloadThread(message.arg1, activity.termIndex, 
							Boolean.valueOf(message.obj.toString()), false);
					break;
				}
			}
			// Runs after every what-13 message but the retry, whether it succeeded or failed.
			activity.updateDownloadButton();
			activity.failedCount = 0;
			activity.completedCount = 0;
			break;
		case 1:
			// obj must be an Integer here, or the cast throws ClassCastException.
			if (message.obj != null) {
				activity.downloadDialog.setMax(((Integer) message.obj).intValue());
			}
			if (activity.downloadDialog != null && !activity.downloadDialog.isShowing()) {
				// While downloadedBytes is 0 the bar starts empty with the connecting text; a resumed
				// download starts at the bytes already on disk.
				if (activity.downloadedBytes == 0) {
					activity.downloadDialog.setProgress(0);
					activity.downloadDialog.setTip("服务器连接中，请稍候...");
				} else {
					activity.downloadDialog.setProgress(activity.downloadedBytes);
					activity.downloadDialog.setTip("文件下载中，请稍候...");
				}
				activity.downloadDialog.show();
			}
			break;
		case 2:
			if (message.obj != null) {
				// Parsed from the string form, so obj may be an Integer or a numeric String.
				int progress = Integer.valueOf(message.obj.toString());
				activity.downloadDialog.setProgress(progress);
				activity.downloadDialog.setTip("文件下载中，请稍候...");
			}
			break;
		case 11:
			activity.updateDownloadButton();
			break;
		// Opens the points screen. The dialogs send this when points are too low.
		case 5:
			activity.startActivityWith(null, PointsActivity.class);
			break;
		default:
			break;
		}
	}

}
