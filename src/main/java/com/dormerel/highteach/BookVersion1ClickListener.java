/*
 * Selects book version 1: stores 1 under book_version, shows versionNames[1] as the top title,
 * closes the version popup and opens the book-changed dialog.
 */
package com.dormerel.highteach;

import android.view.View;

final class BookVersion1ClickListener implements View.OnClickListener {
    final HomeGroupActivity activity;

    BookVersion1ClickListener(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        // Clicking the version already stored does nothing, and the popup stays open.
        if(activity.prefs.getInt("book_version", 0) != 1) {
            activity.prefs.edit().putInt("book_version", 1).commit();
            activity.topMiddleText.setText(activity.versionNames[1]);
            activity.versionPopup.dismiss();
            activity.showBookChangedDialog();
        }
    }
}
