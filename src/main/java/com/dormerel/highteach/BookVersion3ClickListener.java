/*
 * Selects book version 3: stores 3 under book_version, shows versionNames[3] as the top title,
 * closes the version popup and opens the book-changed dialog.
 */
package com.dormerel.highteach;

import android.view.View;

final class BookVersion3ClickListener implements View.OnClickListener {
    final HomeGroupActivity activity;

    BookVersion3ClickListener(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        // Clicking the version already stored does nothing, and the popup stays open.
        if(activity.prefs.getInt("book_version", 0) != 3) {
            activity.prefs.edit().putInt("book_version", 3).commit();
            activity.topMiddleText.setText(activity.versionNames[3]);
            activity.versionPopup.dismiss();
            activity.showBookChangedDialog();
        }
    }
}
