package com.dormerel.highteach;

import android.view.View;

final class GroupExamItemLongClickListener implements View.OnLongClickListener {
    final GroupExamAdapter adapter;
    private final int position;

    GroupExamItemLongClickListener(GroupExamAdapter a, int pos) {
        adapter = a;
        position = pos;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.activity.confirmDelete(position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
