/*
 * Long-press handler for one course row that asks the activity to confirm deleting that position's
 * course; returning true consumes the press so no tap follows.
 */
package com.dormerel.highteach;

import android.view.View;

final class GroupMainLongClickListener implements View.OnLongClickListener {
    final GroupMainAdapter adapter;
    private final int position;

    GroupMainLongClickListener(GroupMainAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    final public boolean onLongClick(View v) {
    	adapter.activity.confirmDeleteCourse(position);
        return true;
    }
}
