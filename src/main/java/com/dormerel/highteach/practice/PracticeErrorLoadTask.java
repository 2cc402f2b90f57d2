/*
 * Fetches the error-book questions of group 1 for the activity's tag and posts the list to the
 * activity's handler as message 0.
 */
package com.dormerel.highteach.practice;

import com.dormerel.highteach.model.UnitRecord;

import java.util.ArrayList;

final class PracticeErrorLoadTask implements Runnable {
    final PracticeErrorActivity activity;

    PracticeErrorLoadTask(PracticeErrorActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        ArrayList<UnitRecord> tmpQuestions = activity.errorBook.queryQuestionsByGroup(activity.tag, 1);
        activity.handler.obtainMessage(0, tmpQuestions).sendToTarget();
    }
}
