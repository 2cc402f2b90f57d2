package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Confirms downloading one duanyu unit. The last argument to startDownload is always false here.
 */
final class DuanyuUnitDownloadDialog extends CommonDialog
{
    final DuanyuUnitActivity activity;
    private final int unitIndex;
    private final boolean forceDownload;

    DuanyuUnitDownloadDialog(DuanyuUnitActivity activity, Context context, int unitIndex, boolean forceDownload)
    {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.forceDownload = forceDownload;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        dialog.cancel();
        // The dialog is closed before the download starts.
        activity.startDownload(unitIndex, activity.termIndex, forceDownload, false);
    }
}
