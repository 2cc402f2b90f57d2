/*
 * Deletes one unit's downloaded audio in the background: for parts 0 to 4 it removes up to six
 * files each, under three name prefixes with .mp3 and .pep extensions, then signals the host
 * dialog's activity handler with what 0.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.Constants;

import java.io.File;

final class UnitFileCleaner implements Runnable {
	final GroupMainDeleteDialog host;
	private final int unitIndex;

	UnitFileCleaner(GroupMainDeleteDialog host, int unitIndex) {
		this.host = host;
		this.unitIndex = unitIndex;
	}

	@Override
	public final void run() {
		int part = 0;
		// For unitIndex 3 and part 1, the candidates are unittext3_1, unit_text_lan3_1 and
		// unit3_1, each as .mp3 and .pep, giving 30 paths over the five parts.
		while (part < 5) {
			String path = new StringBuilder(String.valueOf(Constants.currentPath))
					.append("/unittext").append(this.unitIndex).append("_")
					.append(part).append(".mp3").toString();
			File file = new File(path);

			// Files that do not exist are skipped, so a partly downloaded unit is handled the same
			// way.
			if (file.exists()) {
				file.delete();
			}

			path = new StringBuilder(String.valueOf(Constants.currentPath))
					.append("/unit_text_lan").append(this.unitIndex).append("_")
					.append(part).append(".mp3").toString();
			file = new File(path);

			if (file.exists()) {
				file.delete();
			}

			path = new StringBuilder(String.valueOf(Constants.currentPath))
					.append("/unit").append(this.unitIndex).append("_")
					.append(part).append(".mp3").toString();
			file = new File(path);

			if (file.exists()) {
				file.delete();
			}

			path = new StringBuilder(String.valueOf(Constants.currentPath))
					.append("/unittext").append(this.unitIndex).append("_")
					.append(part).append(".pep").toString();
			file = new File(path);

			if (file.exists()) {
				file.delete();
			}

			path = new StringBuilder(String.valueOf(Constants.currentPath))
					.append("/unit_text_lan").append(this.unitIndex).append("_")
					.append(part).append(".pep").toString();
			file = new File(path);

			if (file.exists()) {
				file.delete();
			}

			path = new StringBuilder(String.valueOf(Constants.currentPath))
					.append("/unit").append(this.unitIndex).append("_")
					.append(part).append(".pep").toString();
			file = new File(path);

			if (file.exists()) {
				file.delete();
			}

			part += 1;
		}

		// Posted from this worker thread once all 30 paths are checked, so the handler's own
		// thread does the finishing step.
		this.host.activity.handler.sendEmptyMessage(0);
		return;
	}
}
