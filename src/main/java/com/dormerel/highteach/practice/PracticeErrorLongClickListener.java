/*
 * Long-pressing a question view calls PracticeErrorActivity.confirmMoveToRecycle with the question
 * and position bound when the listener was made.
 */
package com.dormerel.highteach.practice;

import android.view.View;

import com.dormerel.highteach.model.UnitRecord;

final class PracticeErrorLongClickListener implements View.OnLongClickListener {
    final PracticeErrorActivity activity;
    private final UnitRecord question;
    private final int position;

    PracticeErrorLongClickListener(PracticeErrorActivity activity, UnitRecord unitRecord, int position) {
        this.activity = activity;
        this.question = unitRecord;
        this.position = position;
    }

    public final boolean onLongClick(View view) {
        activity.confirmMoveToRecycle(this.question, this.position);
        // Returning true consumes the long press, so no click fires as well.
        return true;
    }
}
