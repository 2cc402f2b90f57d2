/*
 * Click listener for one GroupExamAdapter row that opens the term at its captured position through
 * the adapter's activity.
 */
package com.dormerel.highteach;

import android.view.View;

final class GroupExamItemClickListener implements View.OnClickListener {
    final GroupExamAdapter adapter;
    private final int position;

    GroupExamItemClickListener(GroupExamAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.openTerm(position);
    }
}
