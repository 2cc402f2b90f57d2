package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Confirms a single-unit download; forceDownload comes from the caller.
 */
final class ExamUnitDownloadDialog extends CommonDialog
{
    final ExamUnitActivity activity;
    private final int unitIndex;
    private final boolean forceDownload;

    ExamUnitDownloadDialog(ExamUnitActivity examunitactivity, Context context, int i, boolean flag)
    {
        super(context);
        activity = examunitactivity;
        unitIndex = i;
        forceDownload = flag;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        // The dialog closes before the download starts.
        dialog.cancel();
        activity.startDownload(unitIndex, activity.termIndex, forceDownload, false);
    }
}
