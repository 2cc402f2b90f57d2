/*
 * Deletes one exam's files in the background: for each of the counts[index] items it removes
 * exam{index}_{i}.mp3 and .pep under Constants.currentPath, then notifies the activity's handler.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.Constants;

import java.io.File;

final class ExamFileCleaner implements Runnable {
	final ExamDeleteDialog dialog;
	private final int index;

	ExamFileCleaner(ExamDeleteDialog dialog, int index) {
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public final void run() {
		int[] counts = this.dialog.activity.getResources().getIntArray(R.array.examCountArray);

		int i = 0;
		// For index 2 with counts[2] equal to 3, the candidates are exam2_0 through exam2_2, each
		// in both extensions; absent files are skipped.
		while (i < counts[this.index]) {
			String fileName = new StringBuilder(String.valueOf(Constants.currentPath)).append("/exam")
					.append(this.index).append("_").append(i).append(".mp3").toString();
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}

			fileName = new StringBuilder(String.valueOf(Constants.currentPath)).append("/exam").append(this.index)
					.append("_").append(i).append(".pep").toString();
			file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}

			++i;
		}

		// Sent from this worker thread; what 0 is the code ExamClearHandler reacts to by
		// dismissing the loading dialog.
		dialog.activity.handler.sendEmptyMessage(0);
	}
}
