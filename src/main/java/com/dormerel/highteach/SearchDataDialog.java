/*
 * Confirmation dialog that, on OK, closes itself, shows a progress dialog stored on the activity
 * and starts the activity's database build.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;
import com.dormerel.highteach.common.DownloadProgressDialog;

final class SearchDataDialog extends CommonDialog {
    final GroupSearchActivity activity;

    SearchDataDialog(GroupSearchActivity searchActivity, Context context) {
        super(context);
        activity = searchActivity;
    }

    @Override
    final public void onOkClicked(Dialog dialog) {
        dialog.cancel();
        // Assigned to the activity field before buildDatabase, so progress messages handled by
        // SearchHandler find this dialog; the size text is hidden and the bar runs from 0 to a
        // fixed 4177.
        activity.buildProgressDialog = new DownloadProgressDialog(activity);
        activity.buildProgressDialog.hideSizeText();
        activity.buildProgressDialog.setMax(4177);
        activity.buildProgressDialog.setProgress(0);
        activity.buildProgressDialog.setTip("数据生成中，请稍候...");
        activity.buildProgressDialog.show();
        activity.buildDatabase();
    }
}
