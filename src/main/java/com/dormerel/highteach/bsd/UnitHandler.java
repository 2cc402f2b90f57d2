package com.dormerel.highteach.bsd;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

/**
 * Handles download messages on the thread that created it: 1 starts, 2 is progress, 5 opens
 * PointsActivity, 11 refreshes the button, 13 means finished.
 */
final class UnitHandler extends Handler {
    final BsdUnitActivity activity;

    UnitHandler(BsdUnitActivity act) {
        super();
        this.activity = act;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The dialog maximum comes from obj when it is given, and the dialog is shown only if
            // it is hidden, resuming from downloadedBytes when bytes have already arrived.
            case 1:
                if (msg.obj != null) {
                    activity.progressDialog.setMax(((Integer) msg.obj).intValue());
                }
                if (activity.progressDialog != null && !activity.progressDialog.isShowing()) {
                    if (activity.downloadedBytes == 0) {
                        activity.progressDialog.setProgress(0);
                        activity.progressDialog.setTip("服务器连接中，请稍候...");
                    } else {
                        activity.progressDialog.setProgress(activity.downloadedBytes);
                        activity.progressDialog.setTip("文件下载中，请稍候...");
                    }
                    activity.progressDialog.show();
                }
                break;
            case 2:
                if (msg.obj != null) {
                    // The string form of obj must parse as an integer, or valueOf throws.
                    activity.progressDialog.setProgress(Integer.valueOf(msg.obj.toString()).intValue());
                    activity.progressDialog.setTip("文件下载中，请稍候...");
                }
                break;
            case 5:
                activity.startActivityWith(null, PointsActivity.class);
                break;
            case 11:
                activity.updateDownloadAllButton();
                break;
            case 13:
                // On a failure, the first retry runs the same download again. On the second
                // consecutive failure, retryCount resets, the server is switched and showResumeDialog
                // is used instead. A success resets retryCount too.
                if (activity.failedCount == 0) {
                    activity.retryCount = 0;
                    activity.refreshAdapter();
                    activity.showToast("下载成功");
                    if (activity.completedCount == 0) {
                        AppUtils.switchServer(activity.context);
                    }
                } else {
                    activity.retryCount++;
                    if (activity.retryCount > 1) {
                        activity.refreshAdapter();
                        activity.retryCount = 0;
                        AppUtils.switchServer(activity.context);
                        activity.showResumeDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
                    } else {
                        // The retry's thread counts into both counters, so they are cleared before it
                        // starts and the lines below are skipped.
                        activity.failedCount = 0;
                        activity.completedCount = 0;
                        activity.startDownload(msg.arg1, activity.termIndex,
                                Boolean.valueOf(msg.obj.toString()).booleanValue(), false);
                        break;
                    }
                }
                // These run after every outcome but the retry, so the button and the counters
                // are updated.
                activity.updateDownloadAllButton();
                activity.failedCount = 0;
                activity.completedCount = 0;
                break;
            default:
                break;
        }
    }
}
