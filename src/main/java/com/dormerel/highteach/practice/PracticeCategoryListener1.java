package com.dormerel.highteach.practice;

import android.widget.CompoundButton;

import com.dormerel.highteach.model.UnitRecord;

final class PracticeCategoryListener1 implements CompoundButton.OnCheckedChangeListener {
    final PracticeActivity activity;
    private final UnitRecord question;
    private final int position;

    PracticeCategoryListener1(PracticeActivity activity, UnitRecord unitRecord, int i) {
        this.activity = activity;
        this.question = unitRecord;
        this.position = i;
    }

    /**
     * Reports option 1 for this question and position on every change, checked or unchecked alike.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        activity.showAnswerResult(this.question, this.position, 1);
    }
}
