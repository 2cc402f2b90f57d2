/*
 * Ties one question and its list position to a compound button and forwards any change of its
 * checked state to PracticeErrorRecycleActivity.showAnswerResult.
 */
package com.dormerel.highteach.practice;

import android.widget.CompoundButton;

import com.dormerel.highteach.model.UnitRecord;

final class PracticeRecycleCategoryListener2 implements CompoundButton.OnCheckedChangeListener {
    final PracticeErrorRecycleActivity activity;
    private final UnitRecord question;
    private final int position;

    PracticeRecycleCategoryListener2(PracticeErrorRecycleActivity activity, UnitRecord unitRecord, int position) {
        this.activity = activity;
        this.question = unitRecord;
        this.position = position;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored; the constant 2 is what sets this listener apart from
        // PracticeRecycleCategoryListener0, 1 and 3.
        activity.showAnswerResult(this.question, this.position, 2);
    }
}
