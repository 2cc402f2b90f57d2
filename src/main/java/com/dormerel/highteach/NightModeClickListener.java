/*
 * Stores 1 under night_day, refreshes the night icon from it and closes the night popup; commit
 * finishes before the refresh reads the value.
 */
package com.dormerel.highteach;

import android.view.View;

final class NightModeClickListener implements View.OnClickListener {
    final HomeGroupActivity activity;

    NightModeClickListener(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        activity.prefs.edit().putInt("night_day", 1).commit();
        activity.refreshNightIcon();
        activity.nightPopup.dismiss();
    }
}
