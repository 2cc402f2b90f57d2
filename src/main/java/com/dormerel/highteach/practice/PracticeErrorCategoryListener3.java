/*
 * Ties one question and its list position to a compound button and forwards any change of its
 * checked state to PracticeErrorActivity.showAnswerResult.
 */
package com.dormerel.highteach.practice;

import android.widget.CompoundButton;

import com.dormerel.highteach.model.UnitRecord;

final class PracticeErrorCategoryListener3 implements CompoundButton.OnCheckedChangeListener {
    final PracticeErrorActivity activity;
    private final UnitRecord question;
    private final int position;

    PracticeErrorCategoryListener3(PracticeErrorActivity activity, UnitRecord unitRecord, int position) {
        this.activity = activity;
        this.question = unitRecord;
        this.position = position;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored; the constant 3 is what sets this listener apart from
        // PracticeErrorCategoryListener0 to 2.
        activity.showAnswerResult(this.question, this.position, 3);
    }
}
