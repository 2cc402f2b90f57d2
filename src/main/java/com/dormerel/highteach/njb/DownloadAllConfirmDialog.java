/*
 * Confirms downloading a whole term. OK starts a download-all task when the user has at least 10
 * points; otherwise it posts message 5 so the handler opens the points screen. Either way the
 * dialog is cancelled.
 */
package com.dormerel.highteach.njb;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadAllConfirmDialog extends CommonDialog {
    final DownloadAllClickListener clickListener;

    DownloadAllConfirmDialog(DownloadAllClickListener listener, Context context) {
        super(context);
        this.clickListener = listener;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        if (this.clickListener.activity.getMyPoints() >= 10) {
            // The unit count is passed as unitIndex. In download-all mode DownloadUnitTask uses it
            // as the loop bound.
            this.clickListener.activity.startDownloadTask(this.clickListener.activity.unitCounts[this.clickListener.activity.termIndex], this.clickListener.activity.termIndex, true, false);
        } else {
            this.clickListener.activity.handler.sendEmptyMessage(5);
        }
        dialog.cancel();
    }
}
