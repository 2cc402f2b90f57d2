/*
 * Starts downloading the rest of a term once the network is up and AppUtils.hasEnoughSpace(30)
 * passes. It then fetches the remaining size and shows a confirm dialog. The dialog's text differs
 * depending on whether the connection is Wi-Fi.
 */
package com.dormerel.highteach.wys;

import android.view.View;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.CommonDialog;

final class UnitDownloadClickListener implements
		View.OnClickListener {

	final WysUnitActivity activity;

	UnitDownloadClickListener(
			WysUnitActivity wysUnitActivity) {
		activity = wysUnitActivity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.isNetworkAvailable()) {
			activity.showToast("网络连接失败");
		} else if (!AppUtils.hasEnoughSpace(30)) {
			activity.showToast("存储空间不足");
		} else {
			CommonDialog dialog = new UnitDownloadConfirmDialog(
					this, activity.context);
			// Resetting downloadedBytes makes the handler's message 1 open the progress dialog at
			// 0 with its connecting tip.
			activity.totalBytes = activity
					.getRemainingBytes();
			activity.downloadedBytes = 0;
			String text;
			if (activity.isWifiConnected()) {
				text = "本册剩余单元文件总大小为："
						+ WysUnitActivity.formatSize(activity.totalBytes)
						+ " ，当前为wifi网络，可放心下载。";
			} else {
				text = "本册剩余单元文件总大小为："
						+ WysUnitActivity.formatSize(activity.totalBytes)
						+ " ，请留意手机流量。";
			}
			dialog.showCommonAligned(text, "下载",
					"取消", false);
		}
	}
}
