/*
 * Runnable that downloads new-words exam units and reports through the activity handler. It sends
 * message 1 with the expected byte count first, then performs the downloads, then sends message 13
 * with the unit index in arg1 and the whole-term flag as a Boolean in obj. In whole-term mode
 * unitIndex is the count of units to scan.
 */
package com.dormerel.highteach.exam;

import android.os.Message;

final class ExamWordsNewDownloadTask
    implements Runnable
{
    final ExamUnitWordsNewActivity activity;
    private int unitIndex;
    private boolean wholeTerm;
    private int termIndex;
    private boolean forceDownload;

    public ExamWordsNewDownloadTask(ExamUnitWordsNewActivity activity, int unitIndex, int termIndex, boolean wholeTerm, boolean forceDownload)
    {
        super();
        this.activity = activity;
        this.unitIndex = unitIndex;
        this.wholeTerm = wholeTerm;
        this.termIndex = termIndex;
        this.forceDownload = forceDownload;
    }

    @Override
    public final void run()
    {
        activity.failedCount = 0;
        Message sizeMessage = new Message();
        sizeMessage.what = 1;
        if(wholeTerm)
        {
            sizeMessage.obj = activity.totalBytes;
            activity.handler.sendMessage(sizeMessage);
            // Example: unitIndex 6 scans units 0 to 5 and skips those already downloaded.
            // recordExamAttempt runs only after a downloadUnit call returns true, and only when
            // forceDownload is false.
            for(int i = 0; i < unitIndex; i++)
                if(!activity.isUnitDownloaded(termIndex, i) && activity.downloadUnit(termIndex, i, false) && !forceDownload)
                    activity.recordExamAttempt();

        } else
        {
            sizeMessage.obj = activity.unitSizes[termIndex][unitIndex];
            activity.handler.sendMessage(sizeMessage);
            if(activity.downloadUnit(termIndex, unitIndex, forceDownload) && !forceDownload)
                activity.recordExamAttempt();
        }
        Message message = new Message();
        message.what = 13;
        message.arg1 = unitIndex;
        message.obj = Boolean.valueOf(wholeTerm);
        activity.handler.sendMessage(message);
    }
}
