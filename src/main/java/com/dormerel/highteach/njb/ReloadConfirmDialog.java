package com.dormerel.highteach.njb;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Confirming re-downloads unitIndex in the current term, passing autoDownload as downloadAll and
 * prefetch as false.
 */
final class ReloadConfirmDialog extends CommonDialog {
    final NjbUnitActivity activity;
    private final int unitIndex;
    private final boolean autoDownload;

    ReloadConfirmDialog(NjbUnitActivity unitnjb, Context context, int i, boolean z) {
        super(context);
        this.activity = unitnjb;
        this.unitIndex = i;
        this.autoDownload = z;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        dialog.cancel();
        this.activity.startDownloadTask(this.unitIndex, this.activity.termIndex, this.autoDownload, false);
    }
}
