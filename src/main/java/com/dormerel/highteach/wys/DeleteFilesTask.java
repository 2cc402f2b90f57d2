/*
 * Runs off the main thread to remove a term's downloaded files, then sends message 0 to the main
 * activity's handler so the loading message is closed on the main thread.
 */
package com.dormerel.highteach.wys;

import com.dormerel.highteach.common.Constants;

import java.io.File;

final class DeleteFilesTask implements Runnable {

	final DeleteConfirmDialog owner;
	private final int termIndex;

	DeleteFilesTask(DeleteConfirmDialog owner, int termIndex) {

		this.owner = owner;
		this.termIndex = termIndex;
	}

	@Override
	public final void run() {

		// Each term has six units. For each unit both name prefixes are tried with both the .mp3
		// and .pep endings, so 24 paths are checked and any that are missing are skipped.
		for (int i = 0; i < 6; i++) {
			String fileStr = Constants.currentPath + "/wys_unittext"
					+ termIndex + "_" + i + ".mp3";
			File file = new File(fileStr);
			if (file.exists()) {
				file.delete();
			}
			fileStr = Constants.currentPath + "/wys_unit" + termIndex + "_" + i
					+ ".mp3";
			file = new File(fileStr);
			if (file.exists()) {
				file.delete();
			}
			fileStr = Constants.currentPath + "/wys_unittext" + termIndex + "_"
					+ i + ".pep";
			file = new File(fileStr);
			if (file.exists()) {
				file.delete();
			}
			fileStr = Constants.currentPath + "/wys_unit" + termIndex + "_" + i
					+ ".pep";
			file = new File(fileStr);
			if (file.exists()) {
				file.delete();
			}
		}
		owner.activity.handler.sendEmptyMessage(0);
	}
}
