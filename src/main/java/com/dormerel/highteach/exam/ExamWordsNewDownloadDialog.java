/*
 * Confirmation dialog for downloading one new-words exam unit. On OK it applies the same points
 * and attempt-count check as the duanyu retry dialog. It then starts the download thread for
 * currentTerm or posts message 5, and closes in both cases.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamWordsNewDownloadDialog extends CommonDialog
{
    final ExamUnitWordsNewActivity activity;
    private final boolean wholeTerm;
    private final int unitIndex;

    ExamWordsNewDownloadDialog(ExamUnitWordsNewActivity activity1, Context context, boolean flag, int i)
    {
        super(context);
        activity = activity1;
        // The flag kept as wholeTerm reaches startDownloadThread as its last argument, and the
        // whole-term argument is always false. A true flag bypasses the points check.
        wholeTerm = flag;
        unitIndex = i;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        // With fewer than 3 points only a limited number of downloads go ahead; otherwise the points page opens
        if(!wholeTerm && activity.getMyPoints() < 3)
            if(preferences.getInt("examcount", 0) < 5 && !ExamUnitWordsNewActivity.isDataReady())
                activity.startDownloadThread(unitIndex, activity.currentTerm, false, wholeTerm);
            else
                activity.handler.sendEmptyMessage(5);
        else
            activity.startDownloadThread(unitIndex, activity.currentTerm, false, wholeTerm);
        dialog.cancel();
    }
}
