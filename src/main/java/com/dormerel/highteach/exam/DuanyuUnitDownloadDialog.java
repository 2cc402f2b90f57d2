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

    DuanyuUnitDownloadDialog(DuanyuUnitActivity activity1, Context context, int i, boolean flag)
    {
        super(context);
        activity = activity1;
        unitIndex = i;
        forceDownload = flag;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        dialog.cancel();
        // The dialog is closed before the download starts.
        activity.startDownload(unitIndex, activity.termIndex, forceDownload, false);
    }
}
