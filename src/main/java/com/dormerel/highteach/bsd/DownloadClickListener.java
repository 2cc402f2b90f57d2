/*
 * Handles the download-all tap on the unit screen. Without a network it only shows a toast.
 * Otherwise it resets the activity's byte counters and opens a confirmation dialog that gives the
 * remaining size and warns about mobile data unless Wi-Fi is connected.
 */
package com.dormerel.highteach.bsd;

import android.view.View;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadClickListener implements View.OnClickListener {
    final BsdUnitActivity activity;

    DownloadClickListener(BsdUnitActivity act) {
        this.activity = act;
    }

    public final void onClick(View v) {
        if (!activity.isNetworkAvailable()) {
            activity.showToast("网络连接失败");
        } else {
            CommonDialog dialog = new DownloadConfirmDialog(this, activity.context);
            // totalBytes later becomes the progress maximum of the all-units download, and a
            // downloadedBytes of 0 makes the progress dialog start at 0.
            activity.totalBytes = activity.getRemainingBytes();
            activity.downloadedBytes = 0;
            String message;
            if (activity.isWifiConnected()) {
                message = "本册剩余单元文件总大小为：" + BsdUnitActivity.formatSize(activity.totalBytes)
                        + " ，当前为wifi网络，可放心下载。";
            } else {
                message = "本册剩余单元文件总大小为：" + BsdUnitActivity.formatSize(activity.totalBytes)
                        + " ，请留意手机流量。";
            }
            dialog.showCommonAligned(message, "下载", "取消", false);
        }
    }
}
