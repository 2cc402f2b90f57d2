/*
 * Confirmation dialog for GroupExamActivity. On OK it shows the loading view, closes itself and
 * starts a GroupExamWordNewFileCleanTask for the stored level.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;
import com.dormerel.highteach.common.CommonDialog;

final class GroupExamDuanyuDeleteDialog extends CommonDialog {
    final GroupExamActivity activity;
    private final int level;

    GroupExamDuanyuDeleteDialog(GroupExamActivity act, Context context, int level) {
        super(context);
        activity = act;
        this.level = level;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        activity.showLoading("文件删除中，请稍候...");
        dialog.cancel();
        // delete the audio and text files on a worker thread
        new Thread(new GroupExamWordNewFileCleanTask(this, level)).start();
    }
}
