/*
 * Long-pressing a recycled question asks the activity to confirm restoring it, looking the
 * question up in activity.questions by its bound position when pressed; returning true consumes
 * the press so no click follows.
 */
package com.dormerel.highteach.practice;

import android.view.View;

import com.dormerel.highteach.model.UnitRecord;

final class PracticeRecycleLongClickListener implements View.OnLongClickListener {
    final PracticeErrorRecycleActivity activity;
    private final int position;

    PracticeRecycleLongClickListener(PracticeErrorRecycleActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final boolean onLongClick(View view) {
        activity.confirmRestore((UnitRecord) activity.questions.get(this.position), this.position);
        return true;
    }
}
