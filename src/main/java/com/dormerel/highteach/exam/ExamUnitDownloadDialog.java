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

    ExamUnitDownloadDialog(ExamUnitActivity activity, Context context, int unitIndex, boolean forceDownload)
    {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.forceDownload = forceDownload;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        // The dialog closes before the download starts.
        dialog.cancel();
        activity.startDownload(unitIndex, activity.termIndex, forceDownload, false);
    }
}
