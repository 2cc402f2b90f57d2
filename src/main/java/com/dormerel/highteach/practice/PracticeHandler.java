/*
 * Handles message 0 for PracticeActivity: hides the loading indicator, shows the operation tip the
 * first time, then stores the loaded list, builds the question views and puts the count into the
 * title.
 */
package com.dormerel.highteach.practice;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.R;

import java.util.ArrayList;

final class PracticeHandler extends Handler {
    final PracticeActivity activity;

    PracticeHandler(PracticeActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.dismissLoading();
                // The flag is committed before the popup and whatever the load result, so the tip
                // appears at most once, even when the list is null.
                if (!activity.prefs.getBoolean("practice_operate", false)) {
                    activity.prefs.edit().putBoolean("practice_operate", true).commit();
                    activity.showPopup(activity.getResources().getString(R.string.practice_operate_tip), "我知道了");
                }
                if (msg.obj != null) {
                    activity.questions = (ArrayList) msg.obj;
                    activity.showQuestions();
                    activity.setupTopBar("题目精练（共" + activity.questions.size() + "题）");
                    return;
                }
                return;
            default:
                return;
        }
    }
}
