/*
 * Reads the new words for the activity's current termIndex and unitIndex from dictHelper. It posts
 * the list, which may be null, to the activity's handler as message 0, so the UI update runs on
 * the handler's thread.
 */
package com.dormerel.highteach.second;

import java.util.ArrayList;

final class NewWordsLoadTask implements Runnable
{
    final NewWordsActivity activity;


    NewWordsLoadTask(NewWordsActivity activity)
    {
            this.activity = activity;
    }

    @Override
    public final void run()
    {
        ArrayList list = activity.dictHelper.queryNewWords(activity.termIndex, activity.unitIndex);
        activity.handler.obtainMessage(0, list).sendToTarget();
    }
}
