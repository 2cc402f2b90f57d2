/*
 * Broadcast receiver that reruns the search when a btn.filter.choose broadcast arrives, but only
 * while the activity's searching flag is set; other actions are ignored.
 */
package com.dormerel.highteach;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SearchFilterReceiver extends BroadcastReceiver {
    final GroupSearchActivity activity;

    SearchFilterReceiver(GroupSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("btn.filter.choose")) {
            if (activity.searching) {
                activity.startSearch();
            }
        }
    }
}
