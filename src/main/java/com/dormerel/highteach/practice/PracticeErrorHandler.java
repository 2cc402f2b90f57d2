/*
 * Handles message 0, the list posted by PracticeErrorLoadTask: it hides the loading indicator,
 * clears the page, then shows either an empty-book message or the questions. The title carries the
 * question count, and removedFlags is rebuilt with one entry per question so
 * PracticeErrorMoveDialog can map positions to views. A null list is ignored after the indicator
 * is hidden, leaving the earlier views and flags in place, and other message codes do nothing.
 */
package com.dormerel.highteach.practice;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;

import java.util.ArrayList;

final class PracticeErrorHandler extends Handler {
    final PracticeErrorActivity activity;

    PracticeErrorHandler(PracticeErrorActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.dismissLoading();
                if (msg.obj != null) {
                    // Every resume loads anew: the views and flags of the last load go first.
                    activity.contentLayout.removeAllViews();
                    activity.removedFlags.clear();
                    activity.questions = (ArrayList) msg.obj;
                    if (activity.questions.size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        // tag 0 selects the textbook-part message and title, any other value the
                        // topic-part ones; the same split is repeated for the title below.
                        if (activity.tag == 0) {
                            activity.emptyView.setText(activity.getResources().getString(R.string.no_error_tip_jiaocai));
                        } else {
                            activity.emptyView.setText(activity.getResources().getString(R.string.no_error_tip_zhuanti));
                        }
                    } else {
                        activity.showQuestions();
                        activity.emptyView.setVisibility(View.GONE);
                        // The flag is committed before the popup, so the removal tip appears at
                        // most once, on the first non-empty load.
                        if (!activity.prefs.getBoolean(Constants.errorRemoveKey, false)) {
                            activity.prefs.edit().putBoolean(Constants.errorRemoveKey, true).commit();
                            activity.showPopup(activity.getResources().getString(R.string.remove_error_tip), "我知道了");
                        }
                    }
                    if (activity.tag == 0) {
                        activity.setupTopBar("教材部分错题（共" + activity.questions.size() + "题）");
                    } else {
                        activity.setupTopBar("专题部分错题（共" + activity.questions.size() + "题）");
                    }
                    // removedFlags gets one 1 per question, aligned with question positions;
                    // PracticeErrorMoveDialog sets an entry to 0 once its view is removed.
                    for (int i = 0; i < activity.questions.size(); i++) {
                        activity.removedFlags.add(Integer.valueOf(1));
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
