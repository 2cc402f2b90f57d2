package com.dormerel.highteach.njb;

import android.view.View;

/**
 * Long-pressing a unit asks the activity to confirm deleting that unit index; returning true
 * consumes the press.
 */
final class UnitLongClickListener implements View.OnLongClickListener {
    final TermGridAdapter unitAdapter;
    private final int unitIndex;

    UnitLongClickListener(TermGridAdapter adapter, int index) {
        this.unitAdapter = adapter;
        this.unitIndex = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.unitAdapter.activity.confirmDelete(this.unitIndex);
        return true;
    }
}
