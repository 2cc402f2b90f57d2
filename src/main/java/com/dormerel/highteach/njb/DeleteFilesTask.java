package com.dormerel.highteach.njb;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;

import java.io.File;

/**
 * Deletes the local files of one term, then tells NjbMainActivity through message 0.
 */
final class DeleteFilesTask implements Runnable {
	final ConfirmDeleteDialog task;
	private final int index;

	DeleteFilesTask(ConfirmDeleteDialog task, int index) {
		this.task = task;
		this.index = index;
	}

	@Override
	public final void run() {
		// Only units 0 to 5 are covered; for each one both the .mp3 and the .pep name are removed
		// if present.
		for (int i = 0; i < 6; i++) {
			String path;
			path = Constants.currentPath + "/njb_unit"
					+ AppUtils.getUdidPrefix(task.activity.context,
							task.preferences) + index + "_" + i + ".mp3";

			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}

			path = Constants.currentPath + "/njb_unit"
					+ AppUtils.getUdidPrefix(task.activity.context,
							task.preferences) + index + "_" + i + ".pep";
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}

		// Sent even if some deletes failed, so the loading view always closes.
		task.activity.handler.sendEmptyMessage(0);
	}
}
