package com.dormerel.highteach.exam;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

/**
 * Updates the download UI for ExamUnitWordsNewActivity, dispatching on message.what.
 */
final class ExamWordsNewHandler extends Handler {
	final ExamUnitWordsNewActivity activity;

	ExamWordsNewHandler(ExamUnitWordsNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case 1:
			// obj, when set, is the Integer total. The dialog text depends on whether any bytes
			// have arrived yet.
			if (message.obj != null) {
				this.activity.downloadDialog.setMax(((Integer) message.obj).intValue());
			}

			if (this.activity.downloadDialog != null && !this.activity.downloadDialog.isShowing()) {
				if (this.activity.downloadedBytes == 0) {
					this.activity.downloadDialog.setProgress(0);
					this.activity.downloadDialog.setTip("服务器连接中，请稍候...");
				} else {
					this.activity.downloadDialog.setProgress(this.activity.downloadedBytes);
					this.activity.downloadDialog.setTip("文件下载中，请稍候...");
				}
				this.activity.downloadDialog.show();
			}
			break;
		case 2:
			if (message.obj != null) {
				// The string form of obj must parse as an int.
				this.activity.downloadDialog.setProgress(Integer.valueOf(message.obj.toString()).intValue());
				this.activity.downloadDialog.setTip("文件下载中，请稍候...");
			}
			break;
		case 5:
			this.activity.startActivityWith(null, PointsActivity.class);
			break;
		case 11:
			this.activity.updateDownloadAllButton();
			break;
		case 13:
			// failedCount 0 means success. Otherwise the first failure retries once in currentTerm;
			// a second failure resets retryCount, switches server and shows the dialog.
			if (this.activity.failedCount == 0) {
				this.activity.retryCount = 0;
				this.activity.refreshAdapter();
				this.activity.showToast("下载成功");
				if (this.activity.finishedCount == 0) {
					AppUtils.switchServer(this.activity.context);
				}
			} else {
				this.activity.retryCount += 1;

				if (this.activity.retryCount > 1) {
					this.activity.refreshAdapter();
					this.activity.retryCount = 0;
					AppUtils.switchServer(this.activity.context);
					this.activity
							.showResumeDownloadDialog(message.arg1, Boolean.valueOf(message.obj.toString()));
				} else {
					// The retry's thread counts into both counters, so they are cleared before it
					// starts and the lines below are skipped.
					this.activity.failedCount = 0;
					this.activity.finishedCount = 0;
					this.activity.startDownloadThread(message.arg1, this.activity.currentTerm,
							Boolean.valueOf(message.obj.toString()).booleanValue(), false);
					break;
				}
			}

			// These three lines run on every outcome but the retry.
			this.activity.updateDownloadAllButton();
			this.activity.failedCount = 0;
			this.activity.finishedCount = 0;
			break;
		}
	}
}
