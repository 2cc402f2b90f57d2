/*
 * Click handler that hides the soft keyboard for the search field and then runs the search, the
 * editor search action's two steps in the other order.
 */
package com.dormerel.highteach;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchHideKeyboardListener implements View.OnClickListener {
    final GroupSearchActivity activity;

    SearchHideKeyboardListener(GroupSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        activity.startSearch();
    }
}
