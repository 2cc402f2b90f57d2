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
        // The confirm dialog closes before the progress dialog appears.
        dialog.cancel();
        activity.resultNavigator = new DownloadProgressDialog(activity);
        activity.resultNavigator.hideSizeText();
        // The index task adds 10 × 2 × 5 × 10 = 1000 while loading, then 1 per saved unit. The
        // remaining 3177 matches that many saved units.
        activity.resultNavigator.setMax(4177);
        activity.resultNavigator.setProgress(0);
        activity.resultNavigator.setTip("数据生成中，请稍候...");
        activity.resultNavigator.show();
        activity.buildDatabase();
    }
}
