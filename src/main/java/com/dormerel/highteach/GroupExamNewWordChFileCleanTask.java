/*
 * Deletes one level's examwordch .mp3 and .pep files under Constants.currentPath on a worker
 * thread. It then posts message 0 to the activity's handler.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import java.io.File;

final class GroupExamNewWordChFileCleanTask implements Runnable {
	final GroupExamNewWordChDeleteDialog dialog;
	private final int level;

	GroupExamNewWordChFileCleanTask(GroupExamNewWordChDeleteDialog dialog, int level) {
		this.dialog = dialog;
		this.level = level;
	}

	@Override
	public void run() {
		String mp3Path;
		File mp3File;
		String pepPath;
		File pepFile;
		// The per-level count comes from examWordNewCountArray, the same array the examwordnew
		// tasks read.
		int[] res = dialog.activity.getResources().getIntArray(
				R.array.examWordNewCountArray);

		for (int i = 0; i < res[level]; i++) {
			// Level 1, i 4 targets examwordch, then the getUdidPrefix value, then 1_4.mp3. If a
			// file does not exist, it is skipped.
			mp3Path = (Constants.currentPath + "/examwordch" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".mp3");
			mp3File = new File(mp3Path);
			if (mp3File.exists()) {
				mp3File.delete();
			}
			pepPath = (Constants.currentPath + "/examwordch" + AppUtils.getUdidPrefix(dialog.activity.context, dialog.preferences) + level + "_" + i + ".pep");
			pepFile = new File(pepPath);
			if (pepFile.exists()) {
				pepFile.delete();
			}
		}
		dialog.activity.handler.sendEmptyMessage(0);
	}

}
