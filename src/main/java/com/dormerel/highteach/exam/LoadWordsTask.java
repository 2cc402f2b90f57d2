/*
 * Runs a download on a worker thread and reports through the activity's handler. It first sends
 * what 1 with the expected size, then downloads, and finally sends what 13 with the unit index in
 * arg1 and the wholeTerm flag in obj.
 */
package com.dormerel.highteach.exam;

import android.os.Message;

final class LoadWordsTask implements Runnable {
	private boolean wholeTerm;
	private boolean skipRecord;
	private int unitIndex;
	private int termIndex;
	final ExamUnitWordsChActivity activity;

	public LoadWordsTask(ExamUnitWordsChActivity activity, int unitIndex, int termIndex,
			boolean wholeTerm, boolean skipRecord) {
		this.activity = activity;
		this.unitIndex = unitIndex;
		this.wholeTerm = wholeTerm;
		this.termIndex = termIndex;
		this.skipRecord = skipRecord;
	}

	@Override
	public final void run() {
		this.activity.updateDownloadButton();
		Message message = new Message();
		message.what = 1;

		if (this.wholeTerm) {
			// For a whole term the expected size is the activity's totalBytes rather than one
			// unit's size.
			message.obj = this.activity.totalBytes;
			this.activity.handler.sendMessage(message);
			// Here unitIndex acts as a count: each index below it that is not yet downloaded is
			// fetched.
			for (int i = 0; i < this.unitIndex; i++) {
				// Units already downloaded are skipped; for a whole term, unitIndex acts as the
				// number of units to check.
				if (!this.activity.isUnitDownloaded(this.termIndex, i)) {
					if (this.activity.downloadUnit(this.termIndex, i, false) && !this.skipRecord) {
						this.activity.recordExamAttempt();
					}
				}
			}
		} else {
			// For one unit the expected size comes from unitWordSizes, indexed by term and then
			// unit.
			message.obj = this.activity.unitWordSizes[this.termIndex][this.unitIndex];
			this.activity.handler.sendMessage(message);

			if (this.activity.downloadUnit(this.termIndex, this.unitIndex, this.skipRecord)
					&& !this.skipRecord) {
				this.activity.recordExamAttempt();
			}
		}

		// Sent after every path, whether downloads succeeded or not, so the handler always gets a
		// completion message.
		Message resultMessage = new Message();
		resultMessage.what = 13;
		resultMessage.arg1 = this.unitIndex;
		resultMessage.obj = this.wholeTerm;
		this.activity.handler.sendMessage(resultMessage);
	}
}
