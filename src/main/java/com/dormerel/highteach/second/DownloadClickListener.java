/*
 * Handles the download-all click for a unit list. It checks the network, then free space, and
 * shows a toast and stops if either check fails. Otherwise it resets the activity's byte counters
 * and opens a DownloadSizeDialog whose message gives the remaining size, with wording that depends
 * on whether Wi-Fi is connected.
 */
package com.dormerel.highteach.second;

import android.view.View;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.CommonDialog;

final class DownloadClickListener implements android.view.View.OnClickListener {
	DownloadClickListener(UnitActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (!activity.isNetworkAvailable())
			activity.showToast("\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25");
		else if (!AppUtils.hasEnoughSpace(30))
			activity.showToast("\u5B58\u50A8\u7A7A\u95F4\u4E0D\u8DB3");
		else {
			CommonDialog dialog = new DownloadSizeDialog(this, activity.context);
			// totalBytes holds the remaining size, which the dialog message shows. Setting
			// downloadedBytes to 0 makes UnitActivityHandler's message 1 start the progress dialog
			// at zero.
			activity.totalBytes = activity.getRemainingSize();
			activity.downloadedBytes = 0;
			String message;
			if (activity.isWifiConnected())
				message = "\u672C\u518C\u5269\u4F59\u5355\u5143\u6587\u4EF6\u603B\u5927\u5C0F\u4E3A\uFF1A" + UnitActivity.formatSize(activity.totalBytes)
						+ " \uFF0C\u5F53\u524D\u4E3Awifi\u7F51\u7EDC\uFF0C\u53EF\u653E\u5FC3\u4E0B\u8F7D\u3002";
			else
				message = "\u672C\u518C\u5269\u4F59\u5355\u5143\u6587\u4EF6\u603B\u5927\u5C0F\u4E3A\uFF1A" + UnitActivity.formatSize(activity.totalBytes) + " \uFF0C\u8BF7\u7559\u610F\u624B\u673A\u6D41\u91CF\u3002";
			dialog.showCommonAligned(message, "\u4E0B\u8F7D", "\u53D6\u6D88", false);
		}
	}

	final UnitActivity activity;
}
