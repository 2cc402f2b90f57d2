/*
 * Confirms a whole-term download. OK starts the all-units download when the user has at least 5
 * points, otherwise sends handler message 5, and closes the dialog either way.
 */
package com.dormerel.highteach.bsd;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadConfirmDialog extends CommonDialog {
    final DownloadClickListener parent;

    DownloadConfirmDialog(DownloadClickListener dlListener, Context ctx) {
        super(ctx);
        this.parent = dlListener;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        if (parent.activity.getMyPoints() >= 5) {
            // The unit count goes in the index slot because the all-units task loops over every
            // index below it.
            parent.activity.startDownload(parent.activity.unitCounts[parent.activity.termIndex], parent.activity.termIndex, true, false);
        } else {
            parent.activity.downloadHandler.sendEmptyMessage(5);
        }
        dialog.cancel();
    }
}
