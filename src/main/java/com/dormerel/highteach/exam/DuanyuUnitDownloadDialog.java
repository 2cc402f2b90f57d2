package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Offers to continue an interrupted download of one duanyu unit, or of the whole term when
 * wholeTerm is set. The last argument to startDownload is always false here.
 */
final class DuanyuUnitDownloadDialog extends CommonDialog
{
    final DuanyuUnitActivity activity;
    private final int unitIndex;
    private final boolean wholeTerm;

    DuanyuUnitDownloadDialog(DuanyuUnitActivity activity, Context context, int unitIndex, boolean wholeTerm)
    {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.wholeTerm = wholeTerm;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        dialog.cancel();
        // The dialog is closed before the download starts.
        activity.startDownload(unitIndex, activity.termIndex, wholeTerm, false);
    }
}
