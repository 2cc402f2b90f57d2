package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Offers to continue an interrupted download of one unit, or of all units when allUnits is set.
 */
final class ExamUnitDownloadDialog extends CommonDialog
{
    final ExamUnitActivity activity;
    private final int unitIndex;
    private final boolean allUnits;

    ExamUnitDownloadDialog(ExamUnitActivity activity, Context context, int unitIndex, boolean allUnits)
    {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.allUnits = allUnits;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        // The dialog closes before the download starts.
        dialog.cancel();
        activity.startDownload(unitIndex, activity.termIndex, allUnits, false);
    }
}
