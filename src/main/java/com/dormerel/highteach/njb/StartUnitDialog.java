/*
 * Confirms downloading one unit. OK starts a one-unit task if fromPlay is set, or the user has at
 * least 10 points, or the saved njbcount is under 4 while isDataReady is false. Otherwise message
 * 5 opens the points screen. fromPlay also becomes the task's prefetch flag.
 */
package com.dormerel.highteach.njb;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class StartUnitDialog extends CommonDialog {
    final NjbUnitActivity activity;
    private final boolean fromPlay;
    private final int unitIndex;

    StartUnitDialog(NjbUnitActivity activity, Context context, boolean fromPlay, int unitIndex) {
        super(context);
        this.activity = activity;
        this.fromPlay = fromPlay;
        this.unitIndex = unitIndex;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        if (this.fromPlay || this.activity.getMyPoints() >= 10 || (this.preferences.getInt("njbcount", 0) < 4 && !NjbUnitActivity.isDataReady())) {
            this.activity.startDownloadTask(this.unitIndex, this.activity.termIndex, false, this.fromPlay);
        } else {
            this.activity.handler.sendEmptyMessage(5);
        }
        dialog.cancel();
    }
}
