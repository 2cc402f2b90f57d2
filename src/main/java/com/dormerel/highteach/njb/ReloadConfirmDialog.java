package com.dormerel.highteach.njb;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Confirming resumes the download of unitIndex in the current term, or of the whole term when
 * downloadAll is set, passing prefetch as false.
 */
final class ReloadConfirmDialog extends CommonDialog {
    final NjbUnitActivity activity;
    private final int unitIndex;
    private final boolean downloadAll;

    ReloadConfirmDialog(NjbUnitActivity activity, Context context, int unitIndex, boolean downloadAll) {
        super(context);
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.downloadAll = downloadAll;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        dialog.cancel();
        this.activity.startDownloadTask(this.unitIndex, this.activity.termIndex, this.downloadAll, false);
    }
}
