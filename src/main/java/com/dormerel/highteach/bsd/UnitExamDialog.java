/*
 * OK decides whether to start one unit's download. Review mode, or 3 or more points, downloads
 * directly; otherwise the stored examcount and isDataReady choose between downloading and sending
 * message 5.
 */
package com.dormerel.highteach.bsd;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class UnitExamDialog extends CommonDialog {
    final BsdUnitActivity activity;
    private final boolean reviewMode;
    private final int unitIndex;

    UnitExamDialog(BsdUnitActivity activity, Context context, boolean reviewMode, int unitIndex) {
        super(context);
        this.activity = activity;
        this.reviewMode = reviewMode;
        this.unitIndex = unitIndex;
    }

    public final void onOkClicked(Dialog dialog) {
        if (!reviewMode && activity.getMyPoints() < 3) {
            // For example, with 2 points and an examcount of 4, data that is not ready starts the
            // download and ready data sends 5. With an examcount of 5 or more, it always sends 5.
            if (preferences.getInt("examcount", 0) < 5) {
                if (BsdUnitActivity.isDataReady()) {
                    activity.downloadHandler.sendEmptyMessage(5);
                } else {
                    activity.startDownload(unitIndex, activity.termIndex, false, reviewMode);
                }
            } else {
                activity.downloadHandler.sendEmptyMessage(5);
            }
        } else {
            activity.startDownload(unitIndex, activity.termIndex, false, reviewMode);
        }
        dialog.cancel();
    }
}
