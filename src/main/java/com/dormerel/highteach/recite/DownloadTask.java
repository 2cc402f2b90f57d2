/*
 * Runs a download off the UI thread. It first clears the activity's failure count and posts
 * message 1 with the byte total, which becomes the progress maximum. It then downloads either
 * every incomplete unit below unitIndex or just the one unit. After each successful unit it
 * records an exam attempt unless silent. Finally it posts message 13 so ReciteUnitHandler can
 * report success or retry.
 */
package com.dormerel.highteach.recite;

import android.os.Message;

final class DownloadTask implements Runnable
{
	private final ReciteUnitActivity activity;
	private int unitIndex;
	private int termIndex;
	private boolean silent;
	private boolean downloadAll;

	public DownloadTask(ReciteUnitActivity activity,
						int unitIndex, int termIndex, boolean downloadAll, boolean silent)
	{
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
		this.termIndex = termIndex;
		this.silent = silent;
	}

	@Override
	public final void run()
	{
		activity.failedCount = 0;
		Message msgToOut = new Message();
		msgToOut.what = 1;
		if (downloadAll)
		{
			msgToOut.obj = activity.totalBytes;
			// 通知界面状态更新
			activity.handler.sendMessage(msgToOut);
			// In download-all mode unitIndex is a count, so units 0 to unitIndex-1 are checked;
			// for example, 12 means units 0 to 11.
			for (int i = 0; i < unitIndex; i++)
			{
				// 如未下载
				if (!activity.isUnitComplete(termIndex, i))
				{
					// 如果下载成功
					if (activity.downloadUnit(termIndex, i, false))
					{
						if (!silent)
						{
							activity.recordExamAttempt();
						}
					}
				}
			}
		}
		else
		{
			msgToOut.obj = activity.unitSizes[termIndex][unitIndex];
			// 通知界面状态更新
			activity.handler.sendMessage(msgToOut);
			// 如果下载成功
			if (activity.downloadUnit(termIndex, unitIndex, silent))
			{
				if (!silent)
				{
					activity.recordExamAttempt();
				}
			}
		}
		// arg1 and obj carry the same unitIndex and downloadAll that the handler needs to retry or
		// resume the same download.
		Message msg = new Message();
		msg.what = 13;
		msg.arg1 = unitIndex;
		msg.obj = downloadAll;
		activity.handler.sendMessage(msg);
	}
}
