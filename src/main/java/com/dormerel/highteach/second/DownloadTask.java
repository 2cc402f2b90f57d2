/*
 * Downloads unit files on a background thread and reports to the activity's handler. It sends
 * message 1 with the expected byte total first, and message 13 with the unit index and the
 * download-all flag at the end. Each unit needs three paths: /unittext, /unit and /unit_text_lan.
 * purchaseDownload runs for a unit only when all three succeed and reload is off.
 */
package com.dormerel.highteach.second;

import android.os.Message;

final class DownloadTask implements Runnable {

	public DownloadTask(UnitActivity activity, int unitIndex, int termIndex, boolean downAll, boolean reload) {
		this.activity = activity;
		this.unitIndex = unitIndex;
		downloadAll = downAll;
		this.termIndex = termIndex;
		forceUpdate = reload;
	}

	public final void run() {
		boolean two;
		boolean three;
		boolean one;
		// Reset at the start so that the message-13 handler, which checks failedCount to choose
		// between success and retry, judges only this run.
		activity.failedCount = 0;
		Message message = new Message();
		message.what = 1;
		if (downloadAll) {
			message.obj = Integer.valueOf(activity.totalBytes);
			activity.handler.sendMessage(message);
			// In download-all mode unitIndex acts as a count, so units 0 to unitIndex-1 are
			// visited. Units already downloaded are skipped, and false is always passed as the
			// force flag.
			for (int index = 0; index < unitIndex; index++) {
				if (!activity.isUnitDownloaded(termIndex, index)) {
					two = activity.downloadTerm("/unittext", termIndex, index, false);
					three = activity.downloadTerm("/unit", termIndex, index, false);
					one = activity.downloadTerm("/unit_text_lan", termIndex, index, false);
					if (one && two && three) {
						if (!forceUpdate) {
							activity.purchaseDownload();
						}
					}
				}
			}
		} else {
			// Single-unit mode reports that unit's size from fileSizes and passes forceUpdate
			// through to each download.
			message.obj = Integer.valueOf(activity.fileSizes[termIndex][unitIndex]);
			activity.handler.sendMessage(message);
			two = activity.downloadTerm("/unittext", termIndex, unitIndex, forceUpdate);
			one = activity.downloadTerm("/unit_text_lan", termIndex, unitIndex, forceUpdate);
			three = activity.downloadTerm("/unit", termIndex, unitIndex, forceUpdate);
			// All three downloads run even if an earlier one fails, because their results are
			// combined only here.
			if (one && two && three) {
				if (!forceUpdate)
					activity.purchaseDownload();
			}
		}
		Message endMessage = new Message();
		endMessage.what = 13;
		endMessage.arg1 = unitIndex;
		endMessage.obj = Boolean.valueOf(downloadAll);
		activity.handler.sendMessage(endMessage);
	}

	final UnitActivity activity;
	private int unitIndex;
	private boolean downloadAll;
	private int termIndex;
	private boolean forceUpdate;

}
