/*
 * Long-pressing a subject row asks the activity to confirm deleting that row's section.
 */
package com.dormerel.highteach.bsd;

import android.view.View;

final class GroupLongClickListener implements View.OnLongClickListener {
    final GroupAdapter adapter;
    private final int sectionIndex;

    GroupLongClickListener(GroupAdapter adapter, int sectionIndex) {
        this.adapter = adapter;
        this.sectionIndex = sectionIndex;
    }

    public final boolean onLongClick(View v) {
        adapter.activity.confirmDelete(sectionIndex);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
