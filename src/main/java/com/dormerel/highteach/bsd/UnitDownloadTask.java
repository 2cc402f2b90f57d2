/*
 * Downloads one unit, or every missing unit of a term. It posts message 1 with the byte total for
 * the progress maximum, and message 13 with the unit index and mode once finished; the handler
 * uses message 13 to pick between success and retry.
 */
package com.dormerel.highteach.bsd;

import android.os.Message;

final class UnitDownloadTask implements Runnable {
    final BsdUnitActivity activity;
    private boolean allUnits;
    private int termIndex;
    private boolean noPrompt;
    private int unitIndex;

    public UnitDownloadTask(BsdUnitActivity act, int unitIndex, int termIndex,
            boolean allUnits, boolean noPrompt) {
        this.activity = act;
        this.unitIndex = unitIndex;
        this.allUnits = allUnits;
        this.termIndex = termIndex;
        this.noPrompt = noPrompt;
    }

    public final void run() {
        // Clears the failure count so the end message reflects only this run.
        activity.failedCount = 0;
        Message msg = new Message();
        msg.what = 1;
        if (allUnits) {
            msg.obj = activity.totalBytes;
            activity.downloadHandler.sendMessage(msg);
            // Here unitIndex is a count: the term-wide caller passes unitCounts[termIndex], so
            // with 6 units i runs from 0 to 5, skipping any unit isUnitDownloaded reports.
            for (int i = 0; i < unitIndex; i++) {
                if (!activity.isUnitDownloaded(termIndex, i)) {
                    if (activity.downloadAudio(termIndex, i, false)) {
                        if (!noPrompt) {
                            activity.finishExam();
                        }
                    }
                }
            }
        } else {
            msg.obj = activity.unitSizes[termIndex][unitIndex];
            activity.downloadHandler.sendMessage(msg);
            if (activity.downloadAudio(termIndex, unitIndex, noPrompt)
                    && !noPrompt) {
                activity.finishExam();
            }
        }
        // A fresh Message is needed because the first one was already handed to the queue.
        msg = new Message();
        msg.what = 13;
        msg.arg1 = unitIndex;
        msg.obj = allUnits;
        activity.downloadHandler.sendMessage(msg);
    }
}
