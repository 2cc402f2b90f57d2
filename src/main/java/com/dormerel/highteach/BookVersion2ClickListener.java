/*
 * Selects book version 2: stores 2 under book_version, shows versionNames[2] as the top title,
 * closes the version popup and opens the book-changed dialog.
 */
package com.dormerel.highteach;

import android.view.View;

final class BookVersion2ClickListener implements View.OnClickListener {
    final HomeGroupActivity activity;

    BookVersion2ClickListener(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        // Clicking the version already stored does nothing, and the popup stays open.
        if(activity.prefs.getInt("book_version", 0) != 2) {
            activity.prefs.edit().putInt("book_version", 2).commit();
            activity.topMiddleText.setText(activity.versionNames[2]);
            activity.versionPopup.dismiss();
            activity.showBookChangedDialog();
        }
    }
}
