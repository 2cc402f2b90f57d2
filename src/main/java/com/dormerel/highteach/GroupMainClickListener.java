/*
 * Tap handler for one course row that asks the adapter's activity to open the unit at the captured
 * position.
 */
package com.dormerel.highteach;

import android.view.View;

final class GroupMainClickListener implements View.OnClickListener {
    final GroupMainAdapter adapter;
    private final int position;

    GroupMainClickListener(GroupMainAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    final public void onClick(View v) {
    	adapter.activity.openUnit(position);
    }
}
