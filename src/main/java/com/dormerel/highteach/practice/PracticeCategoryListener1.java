/*
 * Ties one question and its list position to a compound button and forwards any change of its
 * checked state to PracticeActivity.showAnswerResult.
 */
package com.dormerel.highteach.practice;

import android.widget.CompoundButton;

import com.dormerel.highteach.model.UnitRecord;

final class PracticeCategoryListener1 implements CompoundButton.OnCheckedChangeListener {
    final PracticeActivity activity;
    private final UnitRecord question;
    private final int position;

    PracticeCategoryListener1(PracticeActivity activity, UnitRecord unitRecord, int position) {
        this.activity = activity;
        this.question = unitRecord;
        this.position = position;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored; the constant 1 is what sets this listener apart from
        // PracticeCategoryListener0, 2 and 3.
        activity.showAnswerResult(this.question, this.position, 1);
    }
}
