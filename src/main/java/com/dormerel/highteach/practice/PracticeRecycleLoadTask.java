/*
 * Fetches the questions of group 2 for the activity's tag, the group PracticeErrorMoveDialog moves
 * questions into, and posts them to the handler as message 0.
 */
package com.dormerel.highteach.practice;

import com.dormerel.highteach.model.UnitRecord;

import java.util.ArrayList;

final class PracticeRecycleLoadTask implements Runnable {
    final PracticeErrorRecycleActivity activity;

    PracticeRecycleLoadTask(PracticeErrorRecycleActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        ArrayList<UnitRecord> tmpQuestions = activity.errorBook.queryQuestionsByGroup(activity.tag, 2);
        activity.handler.obtainMessage(0, tmpQuestions).sendToTarget();
    }
}
