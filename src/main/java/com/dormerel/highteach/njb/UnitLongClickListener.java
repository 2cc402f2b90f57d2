package com.dormerel.highteach.njb;

import android.view.View;

/**
 * Long-pressing a term asks the activity to confirm deleting that term's files; returning true
 * consumes the press.
 */
final class UnitLongClickListener implements View.OnLongClickListener {
    final TermGridAdapter adapter;
    private final int termIndex;

    UnitLongClickListener(TermGridAdapter adapter, int termIndex) {
        this.adapter = adapter;
        this.termIndex = termIndex;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.adapter.activity.confirmDelete(this.termIndex);
        return true;
    }
}
