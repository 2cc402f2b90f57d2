/*
 * Runnable that performs a duanyu download and reports through the activity's handler. Message 1
 * first carries the expected byte count, then the units are downloaded, and message 13 finally
 * carries the unit index in arg1 and the whole-term flag as a Boolean in obj. In whole-term mode
 * unitIndex is the number of units to scan, not a single unit.
 */
package com.dormerel.highteach.exam;

import android.os.Message;

final class DuanyuDownloadTask
    implements Runnable
{
    final DuanyuUnitActivity activity;
    private int unitIndex;
    private boolean wholeTerm;
    private int termIndex;
    private boolean forceDownload;

    public DuanyuDownloadTask(DuanyuUnitActivity activity, int unitIndex, int termIndex, boolean wholeTerm, boolean forceDownload)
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
            // totalBytes is the remaining size computed before the download-all dialog.
            sizeMessage.obj = activity.totalBytes;
            activity.handler.sendMessage(sizeMessage);
            // Example: with unitIndex 8, units 0 to 7 are checked and only those not yet
            // downloaded are fetched, always with force off. recordExam runs once for each unit
            // whose downloadUnit returned true, and never when forceDownload is set.
            for(int i = 0; i < unitIndex; i++)
                if(!activity.isUnitDownloaded(termIndex, i) && activity.downloadUnit(termIndex, i, false) && !forceDownload)
                    activity.recordExam();

        } else
        {
            // Single-unit mode reports that unit's own size from unitSizes instead of totalBytes.
            sizeMessage.obj = activity.unitSizes[termIndex][unitIndex];
            activity.handler.sendMessage(sizeMessage);
            if(activity.downloadUnit(termIndex, unitIndex, forceDownload) && !forceDownload)
                activity.recordExam();
        }
        Message message = new Message();
        message.what = 13;
        message.arg1 = unitIndex;
        message.obj = Boolean.valueOf(wholeTerm);
        activity.handler.sendMessage(message);
    }
}
