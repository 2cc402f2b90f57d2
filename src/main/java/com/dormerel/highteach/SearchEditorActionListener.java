/*
 * Keyboard action handler for the search box: on the search action it runs the search and hides
 * the soft keyboard.
 */
package com.dormerel.highteach;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final GroupSearchActivity activity;

    SearchEditorActionListener(GroupSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action searches. Other actions pass through untouched.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.startSearch();
            // Hiding uses the search field's window token with no flags.
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        }

        // Returning false for every action, search included, leaves the event unconsumed, so the
        // editor's default handling still runs.
        return false;
    }
}
