package com.dormerel.highteach;

import android.view.KeyEvent;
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
        // 3 is the IME search action. Other actions pass through untouched.
        if (actionId == 3) {
            activity.startSearch();
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        }

        // Returning false leaves the editor's default handling in place.
        return false;
    }
}
