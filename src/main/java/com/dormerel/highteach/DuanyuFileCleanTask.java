/*
 * Deletes the downloaded .mp3 and .pep files of one duanyu level for ExamDeleteAllDialog, then
 * signals its activity through the activity's handler. The number of file pairs comes from the
 * duanyuCountArray resource, indexed by level.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import java.io.File;

final class DuanyuFileCleanTask implements Runnable {
    private final int level;
    final ExamDeleteAllDialog dialog;

    DuanyuFileCleanTask(ExamDeleteAllDialog dialog, int level) {
        this.dialog = dialog;
        this.level = level;
    }

    @Override
    public final void run() {
        String mp3Path;
        File mp3File;
        String pepPath;
        File pepFile;
        int[] res = dialog.activity.getResources().getIntArray(R.array.duanyuCountArray);

        // Each index i names one file pair. With level 1 and i 12 the names end in 1_12, and the
        // underscore keeps them apart from level 11, i 2. A count of 0 skips the loop, but message
        // 0 is still sent.
        for (int i = 0; i< res[level]; i++) {
            mp3Path = Constants.currentPath + "/duanyu" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".mp3";
            mp3File = new File(mp3Path);
            if (mp3File.exists()){
                mp3File.delete();
            }
            pepPath = Constants.currentPath + "/duanyu" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".pep";
            pepFile = new File(pepPath);
            if (pepFile.exists()){
                pepFile.delete();
            }
        }
        dialog.activity.handler.sendEmptyMessage(0);
    }
}
