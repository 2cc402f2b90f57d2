package com.dormerel.highteach;

import android.view.View;

/**
 * Opens the term at the position captured when the row was bound.
 */
final class GroupExamItemClickListener implements View.OnClickListener {
    final GroupExamAdapter adapter;
    private final int position;

    GroupExamItemClickListener(GroupExamAdapter a, int pos) {
        adapter = a;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.openTerm(position);
    }
}
