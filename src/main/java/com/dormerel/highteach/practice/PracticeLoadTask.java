/*
 * Queries errorBook with a condition built from termIndex and unitIndex, for example "term=1 and
 * unit=3", and posts the list to the handler as message 0.
 */
package com.dormerel.highteach.practice;

import com.dormerel.highteach.model.UnitRecord;

import java.util.ArrayList;

final class PracticeLoadTask implements Runnable {
    final PracticeActivity activity;

    PracticeLoadTask(PracticeActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        ArrayList<UnitRecord> list = activity.errorBook.queryQuestions("term=" + activity.termIndex + " and unit=" + activity.unitIndex);
        activity.handler.obtainMessage(0, list).sendToTarget();
    }
}
