/*
 * Worker run by GroupExamNewDuanyuDeleteDialog that deletes one duanyu level's .mp3 and .pep files
 * under Constants.currentPath. It then posts message 0 to the activity's handler so the loading
 * view ends on that handler's thread.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import java.io.File;

final class GroupExamNewDuanyuFileCleanTask implements Runnable {
	final GroupExamNewDuanyuDeleteDialog dialog;
	private final int level;

	GroupExamNewDuanyuFileCleanTask(GroupExamNewDuanyuDeleteDialog dialog, int level) {
		this.dialog = dialog;
		this.level = level;
	}

	@Override
	public void run() {
		String mp3Path;
		File mp3File;
		String pepPath;
		File pepFile;
		int[] res = dialog.activity.getResources().getIntArray(
				R.array.duanyuCountArray);

		// Level 0, i 3 targets duanyu, then the getUdidPrefix value, then 0_3 with .mp3 and .pep.
		// A missing file is skipped, and a failed delete is ignored.
		for (int i = 0; i < res[level]; i++) {
			mp3Path = (Constants.currentPath + "/duanyu" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".mp3");
			mp3File = new File(mp3Path);
			if (mp3File.exists()) {
				mp3File.delete();
			}
			pepPath = (Constants.currentPath + "/duanyu" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".pep");
			pepFile = new File(pepPath);
			if (pepFile.exists()) {
				pepFile.delete();
			}
		}
		dialog.activity.handler.sendEmptyMessage(0);
	}

}
