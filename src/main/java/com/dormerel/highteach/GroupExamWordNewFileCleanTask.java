/*
 * Worker started by GroupExamDuanyuDeleteDialog that deletes one level's examwordnew .mp3 and .pep
 * files, counted by examWordNewCountArray. It then posts message 0 to the activity's handler.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import java.io.File;

final class GroupExamWordNewFileCleanTask implements Runnable {
    final GroupExamDuanyuDeleteDialog dialog;
    private final int level;

    GroupExamWordNewFileCleanTask(GroupExamDuanyuDeleteDialog dialog, int level) {
        this.dialog = dialog;
        this.level = level;
    }

    @Override
    public final void run() {
        String mp3Path;
        File mp3File;
        String pepPath;
        File pepFile;
        int[] res = this.dialog.activity.getResources().getIntArray(
                R.array.examWordNewCountArray);

        // The .mp3 and .pep files of an index are checked separately, so a pair with only one file
        // left still loses it. For example, level 0, i 7 targets examwordnew, then the
        // getUdidPrefix value, then 0_7.
        for (int i = 0; i < res[level]; i++) {
            mp3Path = (Constants.currentPath + "/examwordnew" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".mp3");
            mp3File = new File(mp3Path);
            if (mp3File.exists()) {
                mp3File.delete();
            }
            pepPath = (Constants.currentPath + "/examwordnew" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".pep");
            pepFile = new File(pepPath);
            if (pepFile.exists()) {
                pepFile.delete();
            }
        }
        // Sent once the loop ends, whatever each delete returned, because those results are not
        // checked.
        this.dialog.activity.handler.sendEmptyMessage(0);
    }
}
