/*
 * Deletes the downloaded .mp3 and .pep files of one term off the UI thread. It then sends message
 * 0 to the activity's handler, which hides the loading indicator and shows a success toast.
 */
package com.dormerel.highteach.njb;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;

import java.io.File;

final class DeleteFilesTask implements Runnable {
	final ConfirmDeleteDialog dialog;
	private final int termIndex;

	DeleteFilesTask(ConfirmDeleteDialog dialog, int termIndex) {
		this.dialog = dialog;
		this.termIndex = termIndex;
	}

	@Override
	public final void run() {
		// Units 0 to 5 are tried for both extensions, and any file that does not exist is skipped.
		for (int i = 0; i < 6; i++) {
			String path;
			path = Constants.currentPath + "/njb_unit"
					+ AppUtils.getUdidPrefix(dialog.activity.context,
							dialog.preferences) + termIndex + "_" + i + ".mp3";

			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}

			path = Constants.currentPath + "/njb_unit"
					+ AppUtils.getUdidPrefix(dialog.activity.context,
							dialog.preferences) + termIndex + "_" + i + ".pep";
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}

		dialog.activity.handler.sendEmptyMessage(0);
	}
}
