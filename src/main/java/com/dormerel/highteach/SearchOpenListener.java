/*
 * Refreshes the filter adapter, then opens the drawer with animation and shows its toggle view;
 * SearchCloseListener undoes the last two steps.
 */
package com.dormerel.highteach;

import android.view.View;

final class SearchOpenListener implements View.OnClickListener {
    final GroupSearchActivity activity;

    SearchOpenListener(GroupSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void onClick(View v) {
        activity.filterAdapter.notifyDataSetChanged();
        activity.drawer.animateOpen();
        activity.drawerToggle.setVisibility(View.VISIBLE);
    }
}
