package com.dormerel.highteach.practice;

import android.widget.CompoundButton;

import com.dormerel.highteach.model.UnitRecord;

final class PracticeCategoryListener3 implements CompoundButton.OnCheckedChangeListener {
    final PracticeActivity activity;
    private final UnitRecord question;
    private final int position;

    PracticeCategoryListener3(PracticeActivity activity, UnitRecord unitRecord, int i) {
        this.activity = activity;
        this.question = unitRecord;
        this.position = i;
    }

    /**
     * Reports option 3 for this question and position on every change, checked or unchecked alike.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        activity.showAnswerResult(this.question, this.position, 3);
    }
}
