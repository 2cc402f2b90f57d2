/*
 * Click handler that opens the night popup, where the day, night and follow-system listeners store
 * night_day.
 */
package com.dormerel.highteach;

import android.view.View;

final class HomeMenuClickListener implements View.OnClickListener {
    final HomeGroupActivity activity;

    HomeMenuClickListener(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        activity.showNightPopup();
    }
}
