/*
 * Runs download events on the UI thread for the unit list. Message 1 sets up and shows the
 * progress dialog, and message 2 moves its progress. Message 11 refreshes the download button, and
 * message 5 opens the points screen. Message 13 ends a download. With no failures it refreshes the
 * list and shows a toast. After the first failure it restarts the same download once. After a
 * second failure in a row it offers a resume dialog. failedCount and completedCount are shared
 * with the downloading thread and are reset here.
 */
package com.dormerel.highteach.recite;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

final class ReciteUnitHandler extends Handler
{
	private final ReciteUnitActivity activity;

	ReciteUnitHandler(ReciteUnitActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1:
				if (msg.obj != null)
				{
					activity.progressDialog.setMax((Integer) msg.obj);
				}
				// The dialog is set up only if hidden, so a repeated message 1 while it is showing
				// only changes the maximum.
				if (activity.progressDialog != null && !activity.progressDialog.isShowing())
				{
					if (activity.downloadedBytes == 0)
					{
						activity.progressDialog.setProgress(0);
						activity.progressDialog.setTip("服务器连接中，请稍候...");
					}
					else
					{
						activity.progressDialog.setProgress(activity.downloadedBytes);
						activity.progressDialog.setTip("文件下载中，请稍候...");
					}
					activity.progressDialog.show();
				}
				break;
			case 2:
				if (msg.obj != null)
				{
					// obj is parsed through its string form, so it may be any number type whose
					// text is an integer.
					activity.progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
					activity.progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 11:
				activity.updateDownloadButton();
				break;
			case 13:

				if (activity.failedCount == 0)
				{
					activity.retryCount = 0;
					activity.refreshList();
					activity.showToast("下载成功");

					// No unit was counted as completed during this run, so the next download goes
					// through another server.
					if (activity.completedCount == 0)
					{
						AppUtils.switchServer(activity.context);
					}
				}
				else
				{
					activity.retryCount++;
					// The first failure makes the count 1 and retries; a second failure in a row
					// makes it 2, opens the resume dialog and resets it.
					if (activity.retryCount > 1)
					{
						activity.refreshList();
						activity.retryCount = 0;
						// obj holds the task's downloadAll Boolean and is read back through its
						// text form.
						activity.showResumeDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
					}
					else
					{
						// The retry's thread counts into both counters, so they are cleared before it
						// starts and the lines below are skipped.
						activity.failedCount = 0;
						activity.completedCount = 0;
						activity.startDownload(msg.arg1, activity.termIndex,
										Boolean.valueOf(msg.obj.toString()), false);
						break;
					}
				}
				// Reached on success and after the resume dialog, so both counters start from zero
				// for the next download.
				activity.updateDownloadButton();
				activity.failedCount = 0;
				activity.completedCount = 0;
				break;
			case 5:
				activity.startActivityWith(null, PointsActivity.class);
				break;
		}
	}
}
