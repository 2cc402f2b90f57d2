/*
 * Runs a search in the background: reads the filter term and unit from prefs, -1 when unset,
 * queries dbHelper for the activity's keyword, and posts the results, possibly null, as what 9,
 * the code SearchHandler treats as loaded results.
 */
package com.dormerel.highteach;

import android.os.Message;

import com.dormerel.highteach.model.UnitProgress;

import java.util.ArrayList;

final class SearchLoadTask implements Runnable {
    final GroupSearchActivity activity;

    SearchLoadTask(GroupSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void run() {
        int term = activity.prefs.getInt("filterterm", -1);
        int unit = activity.prefs.getInt("filterunit", -1);
        ArrayList<UnitProgress> results = activity.dbHelper.querySentences(activity.keyword, term, unit);
        Message message = new Message();
        message.obj = results;
        message.what = 9;
        activity.handler.sendMessage(message);
    }
}
