package com.dormerel.highteach.bsd;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

/**
 * Confirm dialog for one unit; OK closes it, then downloads that unit in the current term with the
 * last flag false.
 */
final class UnitDownloadDialog extends CommonDialog {
    final BsdUnitActivity activity;
    private final boolean autoDownload;
    private final int unitIndex;

    UnitDownloadDialog(BsdUnitActivity activity, Context ctx, int index, boolean auto) {
        super(ctx);
        this.activity = activity;
        this.unitIndex = index;
        this.autoDownload = auto;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        dialog.cancel();
        activity.startDownload(unitIndex, activity.termIndex, autoDownload, false);
    }
}
