/*
 * Closes the drawer with animation and hides its toggle view; SearchOpenListener reverses both
 * steps.
 */
package com.dormerel.highteach;

import android.view.View;

final class SearchCloseListener implements View.OnClickListener {
    final GroupSearchActivity activity;

    SearchCloseListener(GroupSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        activity.drawer.animateClose();
        activity.drawerToggle.setVisibility(View.GONE);
    }
}
