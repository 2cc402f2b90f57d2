package com.dormerel.highteach.bsd;

import android.view.View;

final class GroupClickListener implements View.OnClickListener {
    final GroupAdapter adapter;
    private final int sectionIndex;

    GroupClickListener(GroupAdapter adapter, int sectionIndex) {
        this.adapter = adapter;
        this.sectionIndex = sectionIndex;
    }

    /**
     * Opens the units of the section at the position this listener was built with.
     */
    public final void onClick(View v) {
        adapter.activity.openUnit(sectionIndex);
    }
}
