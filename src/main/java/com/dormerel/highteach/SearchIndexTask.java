/*
 * Builds the sentence search index in the background: loads every unit text into memory, writes
 * each sentence through the activity's dbHelper and reports progress to the activity's handler,
 * ending with what 100.
 */
package com.dormerel.highteach;

import android.util.Log;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.model.UnitProgress;

import java.util.ArrayList;

final class SearchIndexTask implements Runnable {
    final GroupSearchActivity activity;

    SearchIndexTask(GroupSearchActivity searchActivity) {
        super();
        activity = searchActivity;
    }

    @Override
    public final void run() {
        long timeStamp = System.currentTimeMillis();
        ArrayList<UnitProgress> units = new ArrayList<>();
        int termIndex = 0;

        // 10 terms times 5 units times 2 types make 100 loads adding 10 each, so this phase adds
        // 1000 to buildProgress and sends one progress message per unit, 50 in all.
        while (termIndex < 10) {
            int unitIndex = 0;
            while (unitIndex < 5) {
                int type = 0;
                while (type < 2) {
                    units.addAll(activity.loadUnitTexts(type, termIndex, unitIndex));
                    activity.buildProgress += 10;
                    type++;
                }
                activity.handler.obtainMessage(Constant.MSG_CHANGE_PROGRESS, activity.buildProgress)
                        .sendToTarget();
                unitIndex++;
            }
            termIndex++;
        }

        int i = 0;
        while (i < units.size()) {
            Log.v("info", "book size:" + units.size());
            activity.dbHelper.addSentence(units.get(i));
            activity.buildProgress += 1;
            // Progress goes out for every 50th sentence and the last; with 120 sentences, at
            // indices 0, 50, 100 and 119. buildProgress is not reset here, so it continues from
            // its prior value.
            if (i % 50 == 0 || i == units.size() - 1) {
                activity.handler.obtainMessage(Constant.MSG_CHANGE_PROGRESS, activity.buildProgress)
                        .sendToTarget();
            }
            i++;
        }

        activity.handler.sendEmptyMessage(100);
        Log.v("info", String.valueOf(System.currentTimeMillis() - timeStamp));
    }
}
