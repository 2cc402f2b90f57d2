/*
 * Handles a click on the download button. With no network it shows a toast; otherwise it shows a
 * StartDownloadDialog whose prompt states the remaining size and warns about mobile data unless
 * Wi-Fi is connected.
 */
package com.dormerel.highteach.exam;

import android.view.View;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadClickListener implements View.OnClickListener {
	final ExamUnitWordsNewActivity activity;

	DownloadClickListener(ExamUnitWordsNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!this.activity.isNetworkAvailable()) {
			this.activity.showToast("网络连接失败");
		} else {
			CommonDialog dialog = new StartDownloadDialog(this, this.activity.context);
			String prompt;
			// Both byte counters are reset on every click, before the dialog opens, even if the
			// user then cancels.
			this.activity.totalBytes = this.activity.getRemainingBytes();
			this.activity.downloadedBytes = 0;

			if (this.activity.isWifiConnected()) {
				prompt = "本册剩余单元文件总大小为："
						+ ExamUnitWordsNewActivity.formatSize(this.activity.totalBytes) + " ，当前为wifi网络，可放心下载。";
			} else {
				prompt = "本册剩余单元文件总大小为："
						+ ExamUnitWordsNewActivity.formatSize(this.activity.totalBytes) + " ，请留意手机流量。";
			}

			dialog.showCommonAligned(prompt, "下载", "取消", false);
		}
	}
}
