/*
 * Handles the download-all button for the current term. With no network it only shows a toast.
 * Otherwise it resets the activity's byte counters and opens a DownloadLimitDialog. The dialog's
 * message gives the remaining size and, unless wifi is connected, warns about mobile data use.
 */
package com.dormerel.highteach.recite;

import android.view.View;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadClickListener implements View.OnClickListener
{
	final ReciteUnitActivity activity;

	DownloadClickListener(ReciteUnitActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (!activity.isNetworkAvailable())
		{
			activity.showToast("网络连接失败");
		}
		else
		{
			CommonDialog dialog = new DownloadLimitDialog(this, activity.context);
			// totalBytes later becomes the progress maximum that DownloadTask sends in its first
			// message.
			activity.totalBytes = activity.getRemainingSize();
			// A zero count makes the handler show the "connecting" tip instead of restoring
			// earlier progress.
			activity.downloadedBytes = 0;
			String msg;
			if (activity.isWifiConnected())
			{
				msg = "本册剩余单元文件总大小为：" + ReciteUnitActivity.formatSize(activity.totalBytes)
						+ " ，当前为wifi网络，可放心下载。";
			}
			else
			{
				msg = "本册剩余单元文件总大小为：" + ReciteUnitActivity.formatSize(activity.totalBytes)
						+ " ，请留意手机流量。";
			}

			dialog.showCommonAligned(msg, "下载", "取消", false);
		}
	}
}
