/*
 * Runs one download pass on a worker thread and reports to the activity's handler. A code 1
 * message sets up the progress dialog, then one unit or every undownloaded unit of the term is
 * fetched. A final code 13 message carries the unit index and downloadAll flag so the handler can
 * retry or finish.
 */
package com.dormerel.highteach.njb;

import android.os.Message;

final class DownloadUnitTask implements Runnable {
    final NjbUnitActivity activity;
    private int unitIndex;
    private boolean downloadAll;
    private int termIndex;
    private boolean prefetch;

    public DownloadUnitTask(NjbUnitActivity activity, int unitIndex, int termIndex, boolean downloadAll, boolean prefetch) {
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.downloadAll = downloadAll;
        this.termIndex = termIndex;
        this.prefetch = prefetch;
    }

    @Override
    public final void run() {
        // Cleared first so the code 13 handler judges only this pass's failures.
        this.activity.failedCount = 0;
        Message progressMsg = new Message();
        progressMsg.what = 1;
        int downloadEnd;
        if (this.downloadAll) {
            progressMsg.obj = this.activity.totalBytes;
            this.activity.handler.sendMessage(progressMsg);
            downloadEnd = this.unitIndex;
            // Here unitIndex is the unit count: with 5 units this visits units 0 to 4 and skips
            // those already downloaded. purchaseAll runs after each successful unit unless
            // prefetch is set.
            for (int i = 0; i < downloadEnd; i++) {
                if (!this.activity.isUnitDownloaded(this.termIndex, i) && this.activity.downloadUnit(this.termIndex, i, false) && !this.prefetch) {
                    this.activity.purchaseAll();
                }
            }
        } else {
            progressMsg.obj = this.activity.unitSizes[this.termIndex][this.unitIndex];
            this.activity.handler.sendMessage(progressMsg);
            if (this.activity.downloadUnit(this.termIndex, this.unitIndex, this.prefetch) && !this.prefetch) {
                this.activity.purchaseAll();
            }
        }
        // A new Message is built because the first one has already been handed to the handler's
        // queue.
        progressMsg = new Message();
        progressMsg.what = 13;
        progressMsg.arg1 = this.unitIndex;
        progressMsg.obj = this.downloadAll;
        this.activity.handler.sendMessage(progressMsg);
    }
}
