/*
 * Download-all button for ExamUnitWordsChActivity, working like ExamUnitDownloadClickListener.
 * With no network it shows a toast. Otherwise totalBytes comes from getRemainingSize(),
 * downloadedBytes is reset and an ExamUnitWordsChDownloadDialog shows the size, worded by wifi
 * state.
 */
package com.dormerel.highteach.exam;

import android.view.View;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitWordsChDownloadClickListener implements View.OnClickListener {
	final ExamUnitWordsChActivity activity;
	
	ExamUnitWordsChDownloadClickListener(ExamUnitWordsChActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (!activity.isNetworkAvailable()) {
			activity.showToast("网络连接失败");
		} else {
			String msg;
			CommonDialog commonDialog = new ExamUnitWordsChDownloadDialog(this, activity.context);
			activity.totalBytes = activity.getRemainingSize();
			// ExamUnitWordsChHandler's message 1 starts the bar empty only while downloadedBytes
			// is 0, so this reset matters.
			activity.downloadedBytes = 0;
			if (activity.isWifiConnected()) {
				msg = "剩余单元文件总大小为：" + activity.formatSize(activity.totalBytes) + " ，当前为wifi网络，可放心下载。";
			} else {
				msg = "剩余单元文件总大小为：" + activity.formatSize(activity.totalBytes) + " ，请留意手机流量。";
			}
			commonDialog.showCommonAligned(msg, "下载", "取消", false);
		}
	}
}
