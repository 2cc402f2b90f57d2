package com.dormerel.highteach.njb;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

/**
 * Message codes: 1 shows progress, 2 sets the progress, 5 opens the points screen, 11 refreshes the
 * download button, 13 ends a download run.
 */
final class UnitMessageHandler extends Handler {
    final NjbUnitActivity activity;

    UnitMessageHandler(NjbUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                if (message.obj != null) {
                    // For code 1, obj is the Integer size that DownloadUnitTask sends before
                    // downloading.
                    this.activity.progressDialog.setMax(((Integer) message.obj).intValue());
                }
                if (this.activity.progressDialog != null && !this.activity.progressDialog.isShowing()) {
                    // If downloadedBytes is still 0, the dialog starts at 0 with the first
                    // message. Otherwise it starts at downloadedBytes.
                    if (this.activity.downloadedBytes == 0) {
                        this.activity.progressDialog.setProgress(0);
                        this.activity.progressDialog.setTip("\u670d\u52a1\u5668\u8fde\u63a5\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                    } else {
                        this.activity.progressDialog.setProgress(this.activity.downloadedBytes);
                        this.activity.progressDialog.setTip("\u6587\u4ef6\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                    }
                    this.activity.progressDialog.show();
                    return;
                }
                return;
            case 2:
                if (message.obj != null) {
                    // Code 2 parses obj's text as a decimal int. Non-numeric text throws
                    // NumberFormatException.
                    this.activity.progressDialog.setProgress(Integer.valueOf(message.obj.toString()).intValue());
                    this.activity.progressDialog.setTip("\u6587\u4ef6\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
                    return;
                }
                return;
            case 5:
                this.activity.startActivityWith(null, PointsActivity.class);
                return;
            case 11:
                this.activity.updateDownloadButton();
                return;
            case 13:
                // arg1 is the unit index and obj is the downloadAll Boolean, both set by
                // DownloadUnitTask. The first failure retries the same request. A second failure
                // in a row resets retryCount, switches server and calls showResumeDialog instead.
                if (this.activity.failedCount == 0) {
                    this.activity.retryCount = 0;
                    this.activity.refreshList();
                    this.activity.showToast("\u4e0b\u8f7d\u6210\u529f");
                    if (this.activity.finishedCount == 0) {
                        AppUtils.switchServer(this.activity.context);
                    }
                } else {
                    this.activity.retryCount++;
                    if (this.activity.retryCount > 1) {
                        this.activity.refreshList();
                        this.activity.retryCount = 0;
                        AppUtils.switchServer(this.activity.context);
                        this.activity.showResumeDialog(message.arg1, Boolean.valueOf(message.obj.toString()));
                    } else {
                        // The retry's thread counts into both counters, so they are cleared before it
                        // starts and the lines below are skipped.
                        this.activity.failedCount = 0;
                        this.activity.finishedCount = 0;
                        this.activity.startDownloadTask(message.arg1, this.activity.termIndex, Boolean.valueOf(message.obj.toString()).booleanValue(), false);
                        return;
                    }
                }
                // These run after either branch, but not after a retry has been started.
                this.activity.updateDownloadButton();
                this.activity.failedCount = 0;
                this.activity.finishedCount = 0;
                return;
            default:
                return;
        }
    }
}
