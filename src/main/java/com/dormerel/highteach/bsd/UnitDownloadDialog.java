package com.dormerel.highteach.bsd;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Resume dialog for one unit, or for the whole term when downloadAll is set; OK closes it, then
 * resumes the download with the last flag false.
 */
final class UnitDownloadDialog extends CommonDialog {
    final BsdUnitActivity activity;
    private final boolean downloadAll;
    private final int unitIndex;

    UnitDownloadDialog(BsdUnitActivity activity, Context context, int unitIndex, boolean downloadAll) {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.downloadAll = downloadAll;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        dialog.cancel();
        activity.startDownload(unitIndex, activity.termIndex, downloadAll, false);
    }
}
