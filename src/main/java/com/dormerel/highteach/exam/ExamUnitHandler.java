package com.dormerel.highteach.exam;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.more.PointsActivity;

/**
 * Main-thread handler for ExamUnitActivity downloads.
 */
final class ExamUnitHandler extends Handler
{
    final ExamUnitActivity activity;

    ExamUnitHandler(ExamUnitActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        default:
            break;

        case 1:
            if(message.obj != null)
                activity.downloadDialog.setMax(((Integer)message.obj).intValue());
            // The dialog is set up only when not already showing. Later 1 messages only update the
            // progress.
            if(activity.downloadDialog == null || activity.downloadDialog.isShowing())
                break;
            // With downloadedBytes 0 the bar starts empty with a different waiting text; otherwise
            // it starts at downloadedBytes.
            if(activity.downloadedBytes == 0)
            {
                activity.downloadDialog.setProgress(0);
                activity.downloadDialog.setTip("\u670D\u52A1\u5668\u8FDE\u63A5\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
            } else
            {
                activity.downloadDialog.setProgress(activity.downloadedBytes);
                activity.downloadDialog.setTip("\u6587\u4EF6\u4E0B\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
            }
            activity.downloadDialog.show();
            break;

        // obj is parsed from its string form, so any value whose toString is an integer works.
        case 2:
            if(message.obj != null)
            {
                activity.downloadDialog.setProgress(Integer.valueOf(message.obj.toString()).intValue());
                activity.downloadDialog.setTip("\u6587\u4EF6\u4E0B\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u5019...");
            }
            break;

        // Download finished: on failure retry once, then switch server
        case 13:
            // failedCount 0 means success: the list is refreshed and a toast shown.
            if(activity.failedCount == 0)
            {
                activity.retryCount = 0;
                activity.refreshList();
                activity.showToast("\u4E0B\u8F7D\u6210\u529F");
                // A successful run that finished no files still switches server.
                if(activity.finishedFiles == 0)
                    AppUtils.switchServer(activity.context);
            } else
            {
                // retryCount counts consecutive failures. The first failure retries via
                // startDownload; the second resets it to 0 and switches server first.
                activity.retryCount++;
                if(activity.retryCount > 1)
                {
                    activity.refreshList();
                    activity.retryCount = 0;
                    AppUtils.switchServer(activity.context);
                    // arg1 and obj come from the task: the unit index and the allUnits flag as
                    // text.
                    activity.showResumeDialog(message.arg1, Boolean.valueOf(message.obj.toString()).booleanValue());
                } else
                {
                    // The retry's thread counts into both counters, so they are cleared before it
                    // starts and the lines below are skipped.
                    activity.failedCount = 0;
                    activity.finishedFiles = 0;
                    activity.startDownload(message.arg1, activity.termIndex, Boolean.valueOf(message.obj.toString()).booleanValue(), false);
                    break;
                }
            }
            // Runs after every 13 but the retry, success or failure.
            activity.updateDownloadButton();
            activity.failedCount = 0;
            activity.finishedFiles = 0;
            break;

        case 11:
            activity.updateDownloadButton();
            break;

        // Sent when points are too low; opens PointsActivity with no extras.
        case 5:
            activity.startActivityWith(null, PointsActivity.class);
            break;
        }
    }
}
