/*
 * Deletes one exam level's .mp3 and .pep files, counted by examCountArray, on a worker thread.
 * Afterwards it posts message 0 to the activity's handler.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.Constants;
import java.io.File;

final class GroupExamNewExamFileCleanTask implements Runnable {
	final GroupExamNewExamDeleteDialog dialog;
	private final int level;

	GroupExamNewExamFileCleanTask(GroupExamNewExamDeleteDialog dialog, int level) {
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
				R.array.examCountArray);

		for (int i = 0; i < res[level]; i++) {
			// These names carry no getUdidPrefix part: level 2, i 0 gives currentPath/exam2_0.mp3.
			mp3Path = (Constants.currentPath + "/exam" + level + "_" + i + ".mp3");
			mp3File = new File(mp3Path);
			if (mp3File.exists()) {
				mp3File.delete();
			}
			pepPath = (Constants.currentPath + "/exam" + level + "_" + i + ".pep");
			pepFile = new File(pepPath);
			if (pepFile.exists()) {
				pepFile.delete();
			}
		}
		dialog.activity.handler.sendEmptyMessage(0);
	}

}
