/*
 * Deletes one level's examwordnew .mp3 and .pep files, counted by examWordNewCountArray, on a
 * worker thread. It then posts message 0 to the activity's handler.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import java.io.File;

final class GroupExamNewWordNewFileCleanTask implements Runnable {
	private final int level;
	final GroupExamNewWordNewDeleteDialog dialog;

	GroupExamNewWordNewFileCleanTask(GroupExamNewWordNewDeleteDialog dialog, int level) {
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
				R.array.examWordNewCountArray);

		// A count of 0 skips the loop, but message 0 is still sent. A level past the array end
		// throws ArrayIndexOutOfBoundsException on the worker thread, and then no message is sent.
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
		dialog.activity.handler.sendEmptyMessage(0);
	}

}
