package com.dormerel.highteach.exam;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

/**
 * Updates the download UI for DuanyuUnitActivity, dispatching on message.what.
 */
final class DuanyuUnitHandler extends Handler {
	final DuanyuUnitActivity activity;

	DuanyuUnitHandler(DuanyuUnitActivity activity) {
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
			this.activity.updateDownloadButton();
			break;
		case 13:
			// failedCount 0 means success. Otherwise the first failure retries once with the same
			// arg1 and obj; a second failure resets retryCount, switches server and shows the
			// prompt.
			if (this.activity.failedCount == 0) {
				this.activity.retryCount = 0;
				this.activity.refreshAdapter();
				this.activity.showToast("下载成功");
				if (this.activity.completedCount == 0) {
					AppUtils.switchServer(this.activity.context);
				}
			} else {
				this.activity.retryCount += 1;

				if (this.activity.retryCount > 1) {
					this.activity.refreshAdapter();
					this.activity.retryCount = 0;
					AppUtils.switchServer(this.activity.context);
					this.activity
							.showResumePrompt(message.arg1, Boolean.valueOf(message.obj.toString()));
				} else {
					// The retry's thread counts into both counters, so they are cleared before it
					// starts and the lines below are skipped.
					this.activity.failedCount = 0;
					this.activity.completedCount = 0;
					this.activity.startDownload(message.arg1, this.activity.termIndex,
							Boolean.valueOf(message.obj.toString()).booleanValue(), false);
					break;
				}
			}

			// These three lines run on every outcome but the retry.
			this.activity.updateDownloadButton();
			this.activity.failedCount = 0;
			this.activity.completedCount = 0;
			break;
		}
	}
}
