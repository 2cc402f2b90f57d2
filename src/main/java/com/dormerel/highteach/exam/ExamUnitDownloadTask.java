/*
 * Runnable that downloads one unit, or each undownloaded unit of a term, through ExamUnitActivity
 * and reports to its progressHandler. It sends message 1 with the expected size first and runs the
 * downloads. It then sends message 13 carrying unitIndex and allUnits, so the handler can tell
 * which request finished.
 */
package com.dormerel.highteach.exam;

import android.os.Message;

final class ExamUnitDownloadTask implements Runnable {
	private int unitIndex;
	private int termIndex;
	private boolean allUnits;
	private boolean skipOpen;
	final ExamUnitActivity activity;
	
    public ExamUnitDownloadTask(ExamUnitActivity activity, int unitIndex, int termIndex, boolean allUnits, boolean skipOpen) {
    	this.activity = activity;
    	this.unitIndex = unitIndex;
    	this.allUnits = allUnits;
    	this.termIndex = termIndex;
    	this.skipOpen = skipOpen;
    }
    
    @Override
    public void run() {
    	// failedCount is cleared before any download in this run.
    	activity.failedCount = 0;
    	Message msg = new Message();
		msg.what = 1;
		if (allUnits) {
			msg.obj = activity.totalBytes;
			activity.progressHandler.sendMessage(msg);
			// unitIndex holds the unit count when downloading all units
			for (int i = 0; i < unitIndex; i++) {
				// Units already present are skipped, so a repeated all-units run fetches only the
				// missing ones.
				if (!activity.isUnitDownloaded(termIndex, i)) {
					// This branch passes false to downloadUnit, while the single-unit branch
					// passes skipOpen.
					boolean isExamDownloadSuccess = activity.downloadUnit(termIndex, i, false);
					if (isExamDownloadSuccess) {
						if (!skipOpen) {
							activity.onExamFinished();
						}
					}
				}
			}
		} else {
			msg.obj = activity.fileSizes[termIndex][unitIndex];
			activity.progressHandler.sendMessage(msg);
			boolean isExamDownloadSuccess = activity.downloadUnit(termIndex, unitIndex, skipOpen);
			if (isExamDownloadSuccess) {
				if (!skipOpen) {
					activity.onExamFinished();
				}
			}
		}
		
		Message resultMsg = new Message();
		resultMsg.what = 13;
		// For an all-units run, arg1 carries the unit count rather than an index.
		resultMsg.arg1 = unitIndex;
		resultMsg.obj = allUnits;
		activity.progressHandler.sendMessage(resultMsg);
    }
}
