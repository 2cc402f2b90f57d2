/*
 * Handles the download-all button of the duanyu unit list. Without a network connection it shows a
 * toast and stops. Otherwise it resets the activity's progress counters and opens a confirmation
 * dialog whose prompt includes the remaining size, with one of two texts chosen by
 * isWifiConnected. The confirmation dialog reaches the activity through this listener when OK is
 * pressed.
 */
package com.dormerel.highteach.exam;

import android.view.View;

import com.dormerel.highteach.common.CommonDialog;

final class DuanyuDownloadClickListener
    implements View.OnClickListener
{
    final DuanyuUnitActivity activity;

    DuanyuDownloadClickListener(DuanyuUnitActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if(!activity.isNetworkAvailable())
        {
            activity.showToast("\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25");
            return;
        } else
        {
            CommonDialog dialog = new DuanyuDownloadConfirmDialog(this, activity.context);
            // totalBytes is set before the dialog shows because the whole-term download task later
            // reports this value as its expected size, and downloadedBytes restarts from zero for
            // the new run.
            activity.totalBytes = activity.getRemainingBytes();
            activity.downloadedBytes = 0;
            String prompt;
            if(activity.isWifiConnected())
                prompt = "\u672C\u518C\u5269\u4F59\u5355\u5143\u6587\u4EF6\u603B\u5927\u5C0F\u4E3A\uFF1A" + DuanyuUnitActivity.formatSize(activity.totalBytes) + " \uFF0C\u5F53\u524D\u4E3Awifi\u7F51\u7EDC\uFF0C\u53EF\u653E\u5FC3\u4E0B\u8F7D\u3002";
            else
                prompt = "\u672C\u518C\u5269\u4F59\u5355\u5143\u6587\u4EF6\u603B\u5927\u5C0F\u4E3A\uFF1A" + DuanyuUnitActivity.formatSize(activity.totalBytes) + " \uFF0C\u8BF7\u7559\u610F\u624B\u673A\u6D41\u91CF\u3002";
            dialog.showCommonAligned(prompt, "\u4E0B\u8F7D", "\u53D6\u6D88", false);
        }
    }
}
