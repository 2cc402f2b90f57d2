/*
 * Confirmation dialog for downloading every remaining unit of the current term. On OK it either
 * starts the whole-term download or posts message 5 to the activity handler, then closes itself.
 * The term's unit count from duanyuCounts is passed in the unit-index slot, which the whole-term
 * task uses as its loop bound.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DuanyuDownloadConfirmDialog extends CommonDialog
{
    final DuanyuDownloadClickListener listener;

    DuanyuDownloadConfirmDialog(DuanyuDownloadClickListener duanyudownloadclicklistener, Context context)
    {
        super(context);
        listener = duanyudownloadclicklistener;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
        // Downloading the whole term needs at least 5 points; otherwise the points page opens
        if(listener.activity.getMyPoints() >= 5)
            listener.activity.startDownload(listener.activity.duanyuCounts[listener.activity.termIndex], listener.activity.termIndex, true, false);
        else
            listener.activity.handler.sendEmptyMessage(5);
        // The dialog is cancelled in both branches, after the download has started or message 5
        // has been posted.
        dialog.cancel();
    }
}
