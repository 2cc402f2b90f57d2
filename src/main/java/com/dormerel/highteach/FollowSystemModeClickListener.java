/*
 * Stores 2 under night_day, then refreshes the night icon and closes the night popup; the day and
 * night listeners store 0 and 1 the same way.
 */
package com.dormerel.highteach;

import android.view.View;

final class FollowSystemModeClickListener implements View.OnClickListener {
    final HomeGroupActivity activity;

    FollowSystemModeClickListener(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        activity.prefs.edit().putInt("night_day", 2).commit();
        activity.refreshNightIcon();
        activity.nightPopup.dismiss();
    }
}
