/*
 * Confirmation dialog for downloading one duanyu unit. On OK it applies a points and attempt
 * check, then either starts the download for the current term or posts message 5 to the activity
 * handler. It closes in every case.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DuanyuUnitRetryDialog extends CommonDialog
{
    final DuanyuUnitActivity activity;
    private final boolean wholeTerm;
    private final int unitIndex;

    DuanyuUnitRetryDialog(DuanyuUnitActivity activity1, Context context, boolean flag, int i)
    {
        super(context);
        activity = activity1;
        // The stored flag reaches startDownload as its last argument, while the whole-term
        // argument is always false. A true flag also skips the points check.
        wholeTerm = flag;
        unitIndex = i;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        // With fewer than 3 points only a limited number of downloads go ahead; otherwise the points page opens
        if(!wholeTerm && activity.getMyPoints() < 3)
            if(preferences.getInt("examcount", 0) < 5 && !DuanyuUnitActivity.isDataReady())
                activity.startDownload(unitIndex, activity.termIndex, false, wholeTerm);
            else
                activity.handler.sendEmptyMessage(5);
        else
            activity.startDownload(unitIndex, activity.termIndex, false, wholeTerm);
        dialog.cancel();
    }
}
