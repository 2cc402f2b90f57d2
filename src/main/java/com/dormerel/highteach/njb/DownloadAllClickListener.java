/*
 * Handles the download-all button. When the network is up, it resets the activity's byte counters
 * to the term's remaining size and opens a confirmation dialog. That dialog reaches the activity
 * back through this listener's activity field. Without a connection it shows a toast and returns.
 */
package com.dormerel.highteach.njb;

import android.view.View;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadAllClickListener implements View.OnClickListener {
    final NjbUnitActivity activity;

    DownloadAllClickListener(NjbUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.isNetworkAvailable()) {
            this.activity.showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
            return;
        }
        CommonDialog confirmDialog = new DownloadAllConfirmDialog(this, this.activity.context);
        // totalBytes must be set before the run starts, because DownloadUnitTask sends it as the
        // progress maximum. A downloadedBytes of 0 makes the progress dialog start at zero.
        this.activity.totalBytes = this.activity.getRemainingBytes();
        this.activity.downloadedBytes = 0;
        // One of two messages is chosen depending on Wi-Fi, and both embed the formatted
        // totalBytes.
        String message = this.activity.isWifiConnected()
                ? "\u672c\u518c\u5269\u4f59\u5355\u5143\u6587\u4ef6\u603b\u5927\u5c0f\u4e3a\uff1a" + NjbUnitActivity.formatSize(this.activity.totalBytes) + " \uff0c\u5f53\u524d\u4e3awifi\u7f51\u7edc\uff0c\u53ef\u653e\u5fc3\u4e0b\u8f7d\u3002"
                : "\u672c\u518c\u5269\u4f59\u5355\u5143\u6587\u4ef6\u603b\u5927\u5c0f\u4e3a\uff1a" + NjbUnitActivity.formatSize(this.activity.totalBytes) + " \uff0c\u8bf7\u7559\u610f\u624b\u673a\u6d41\u91cf\u3002";
        confirmDialog.showCommonAligned(message, "\u4e0b\u8f7d", "\u53d6\u6d88", false);
    }
}
