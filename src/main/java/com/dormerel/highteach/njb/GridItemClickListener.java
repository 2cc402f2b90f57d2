package com.dormerel.highteach.njb;

import android.view.View;

/**
 * Tapping a term opens its unit list for the position captured at bind time.
 */
final class GridItemClickListener implements View.OnClickListener {
    final TermGridAdapter adapter;
    private final int termIndex;

    GridItemClickListener(TermGridAdapter adapter, int termIndex) {
        this.adapter = adapter;
        this.termIndex = termIndex;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.activity.openUnit(this.termIndex);
    }
}
