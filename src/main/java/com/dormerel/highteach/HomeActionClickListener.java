/*
 * Click handler that opens the home screen's version popup, where the BookVersion listeners pick a
 * book.
 */
package com.dormerel.highteach;

import android.view.View;

final class HomeActionClickListener implements View.OnClickListener {
    final HomeGroupActivity activity;

    HomeActionClickListener(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        activity.showVersionPopup();
    }
}
