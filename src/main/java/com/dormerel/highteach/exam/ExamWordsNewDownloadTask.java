package com.dormerel.highteach.exam;

import android.os.Message;

/**
 * Background job that downloads one unit, or every missing unit of a term. It then posts message
 * 13 with the unit index and the wholeTerm flag.
 */
final class ExamWordsNewDownloadTask
    implements Runnable
{
    final ExamUnitWordsNewActivity activity;
    private int unitIndex;
    private boolean wholeTerm;
    private int termIndex;
    private boolean forceDownload;

    public ExamWordsNewDownloadTask(ExamUnitWordsNewActivity activity1, int i, int j, boolean flag, boolean flag1)
    {
        super();
        activity = activity1;
        unitIndex = i;
        wholeTerm = flag;
        termIndex = j;
        forceDownload = flag1;
    }

    @Override
    public final void run()
    {
        activity.failCount = 0;
        Message message2 = new Message();
        message2.what = 1;
        if(wholeTerm)
        {
            // Message 1 carries totalBytes for a whole term, or the single unit's size below.
            message2.obj = activity.totalBytes;
            activity.handler.sendMessage(message2);
            // In whole-term mode unitIndex acts as the unit count: units 0 to unitIndex-1 are
            // scanned and downloaded ones skipped.
            for(int i = 0; i < unitIndex; i++)
                if(!activity.isUnitDownloaded(termIndex, i) && activity.downloadUnit(termIndex, i, false) && !forceDownload)
                    activity.recordExamAttempt();

        } else
        {
            message2.obj = activity.unitSizes[termIndex][unitIndex];
            activity.handler.sendMessage(message2);
            // Only a successful, non-forced download calls recordExamAttempt.
            if(activity.downloadUnit(termIndex, unitIndex, forceDownload) && !forceDownload)
                activity.recordExamAttempt();
        }
        // Posted whether or not the downloads succeeded.
        Message message = new Message();
        message.what = 13;
        message.arg1 = unitIndex;
        message.obj = Boolean.valueOf(wholeTerm);
        activity.handler.sendMessage(message);
    }
}
