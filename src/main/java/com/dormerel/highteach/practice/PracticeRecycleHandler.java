/*
 * Handles message 0 for the recycle page: hides the loading indicator, then shows the no-recycle
 * text in nodata_tv for an empty list or draws the questions. Every non-null result sets the title
 * with the count and appends one flag per question to removedFlags.
 */
package com.dormerel.highteach.practice;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;

import java.util.ArrayList;

final class PracticeRecycleHandler extends Handler {
    final PracticeErrorRecycleActivity activity;

    PracticeRecycleHandler(PracticeErrorRecycleActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.dismissLoading();
                // A null list returns here, leaving the title and flags untouched.
                if (msg.obj != null) {
                    activity.questions = (ArrayList) msg.obj;
                    if (activity.questions.size() == 0) {
                        TextView emptyView = (TextView) activity.findViewById(R.id.nodata_tv);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(activity.getResources().getString(R.string.no_recycle_tip));
                    } else {
                        activity.showQuestions();
                        // Committing the flag before the popup means the removal tip appears at
                        // most once, on the first non-empty load.
                        if (!activity.prefs.getBoolean(Constants.recycleRemoveKey, false)) {
                            activity.prefs.edit().putBoolean(Constants.recycleRemoveKey, true).commit();
                            activity.showPopup(activity.getResources().getString(R.string.remove_recycle_tip), "我知道了");
                        }
                    }
                    activity.setupTopBar("回收站（共" + activity.questions.size() + "题）");
                    // One 1 per question, aligned with question positions, so each entry can later
                    // mark whether that question's view is gone.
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
