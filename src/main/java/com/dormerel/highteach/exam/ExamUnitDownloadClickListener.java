/*
 * Handles the download-all button. Without a network it shows a toast. Otherwise it records the
 * remaining byte total, resets downloadedBytes and opens an ExamUnitDownloadAllDialog whose
 * message gives the size, worded one way on wifi and another way off it.
 */
package com.dormerel.highteach.exam;

import android.view.View;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitDownloadClickListener implements View.OnClickListener {
	ExamUnitActivity activity;
	
	ExamUnitDownloadClickListener(ExamUnitActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (!activity.isNetworkAvailable()) {
			activity.showToast("网络连接失败");
		} else {
			String msg;
			CommonDialog commonDialog = new ExamUnitDownloadAllDialog(this, activity.context);
			// ExamUnitDownloadTask later sends totalBytes as the size in message 1 of an all-units
			// run.
			activity.totalBytes = activity.getRemainingBytes();
			activity.downloadedBytes = 0;
			if (activity.isWifiConnected()) {
				msg = "本册剩余单元文件总大小为：" + activity.formatSize(activity.totalBytes) + " ，当前为wifi网络，可放心下载。";
			} else {
				msg = "本册剩余单元文件总大小为：" + activity.formatSize(activity.totalBytes) + " ，请留意手机流量。";
			}
			commonDialog.showCommonAligned(msg, "下载", "取消", false);
		}
	}
}
