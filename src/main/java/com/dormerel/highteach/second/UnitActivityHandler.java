package com.dormerel.highteach.second;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

/**
 * Total size (1), download progress (2) and end of a run (13) arrive here from DownloadTask, so
 * the dialog and list are only touched on this handler's thread.
 */
final class UnitActivityHandler extends Handler {
	UnitActivityHandler(UnitActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			if (message.obj != null) {
				activity.downloadDialog.setMax(((Integer) message.obj).intValue());
			}

			if (activity.downloadDialog != null && !activity.downloadDialog.isShowing()) {
				// Before any byte has arrived the dialog shows 0 and the first message; on a resume
				// it starts at the bytes already on disk.
				if (activity.downloadedBytes == 0) {
					activity.downloadDialog.setProgress(0);
					activity.downloadDialog.setTip("\u670D\u52A1\u5668\u8FDE\u63A5\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
				} else {
					activity.downloadDialog.setProgress(activity.downloadedBytes);
					activity.downloadDialog.setTip("\u6587\u4EF6\u4E0B\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
				}
				activity.downloadDialog.show();
			}
			break;

		case 2:
			if (message.obj != null) {
				// The byte count arrives as a string or a number and is parsed, so a non-numeric obj
				// throws NumberFormatException.
				activity.downloadDialog.setProgress(Integer.valueOf(message.obj.toString()).intValue());
				activity.downloadDialog.setTip("\u6587\u4EF6\u4E0B\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
			}
			break;
		case 5:
			activity.startActivityWith(null, PointsActivity.class);
			break;
		// Message 13 ends a run: arg1 is the unit index and obj the downloadAll flag.
		case 13:
			if (activity.failedCount == 0) {
				activity.retryCount = 0;
				activity.refreshAdapter();
				activity.showToast("\u4E0B\u8F7D\u6210\u529F");
				if (activity.finishedCount == 0)
					AppUtils.switchServer(activity.context);
			} else {
				// Retry once, then switch server and start over
				activity.retryCount = activity.retryCount + 1;
				// The first failure retries the same request; the second resets the count to 0 and
				// restarts after switching server.
				if (activity.retryCount > 1) {
					activity.refreshAdapter();
					activity.retryCount = 0;
					AppUtils.switchServer(activity.context);
					activity.showResumeDialog(message.arg1, Boolean.valueOf(message.obj.toString()));
				} else {
					// The retry's thread counts into both counters, so they are cleared before it
					// starts and the lines below are skipped.
					activity.failedCount = 0;
					activity.finishedCount = 0;
					activity.startDownload(message.arg1, activity.termIndex, Boolean.valueOf(message.obj.toString())
							.booleanValue(), false);
					break;
				}
			}
			// These run on both success and failure, but not on the retry.
			activity.updateDownloadButton();
			activity.failedCount = 0;
			activity.finishedCount = 0;
			break;
		default:
			return;
		}
	}

	final UnitActivity activity;
}
