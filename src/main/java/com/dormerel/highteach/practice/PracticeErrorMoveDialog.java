/*
 * On OK, updates the question in errorBook with 2, the group PracticeRecycleLoadTask queries, then
 * removes its view and flags it in removedFlags; a failed update only shows a toast, and the
 * dialog closes either way.
 */
package com.dormerel.highteach.practice;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;
import com.dormerel.highteach.model.UnitRecord;

final class PracticeErrorMoveDialog extends CommonDialog {
    final PracticeErrorActivity activity;
    private final UnitRecord question;
    private final int position;

    PracticeErrorMoveDialog(PracticeErrorActivity activity, Context context, UnitRecord unitRecord, int position) {
        super(context);
        this.activity = activity;
        this.question = unitRecord;
        this.position = position;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        if (activity.errorBook.updateError(this.question, 2)) {
            activity.showToast("移动成功");
            int removeCount = 0;
            // Earlier removals shift later views left, so the child index is position minus the
            // zeros before it: flags 1,0,1,1 and position 3 give one zero, and child 2 is removed.
            for (int i = 0; i < this.position; i++) {
                if (((Integer) activity.removedFlags.get(i)).intValue() == 0) {
                    removeCount++;
                }
            }
            activity.contentLayout.removeViewAt(this.position - removeCount);
            // removedFlags never shrinks; marking 0 after removal keeps later index math right.
            activity.removedFlags.set(this.position, Integer.valueOf(0));
        } else {
            activity.showToast("移动失败");
        }
        dialog.cancel();
    }
}
