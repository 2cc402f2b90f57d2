/*
 * Runnable that loads the listening player's questions, listen texts, answers and times, in that
 * order. It then posts message 9 so that the handler builds the list on the handler's thread.
 */
package com.dormerel.highteach.exam;

final class ListenPlayerStartTask
    implements Runnable
{
    final ListenPlayerActivity activity;

    ListenPlayerStartTask(ListenPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.loadQuestions();
        activity.loadListenTexts();
        activity.loadAnswers();
        activity.loadTimes();
        activity.handler.obtainMessage(9).sendToTarget();
    }
}
