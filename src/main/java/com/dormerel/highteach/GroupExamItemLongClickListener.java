/*
 * Long-press listener for one GroupExamAdapter row that asks the activity to confirm deleting that
 * position.
 */
package com.dormerel.highteach;

import android.view.View;

final class GroupExamItemLongClickListener implements View.OnLongClickListener {
    final GroupExamAdapter adapter;
    private final int position;

    GroupExamItemLongClickListener(GroupExamAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.activity.confirmDelete(position);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }

}
