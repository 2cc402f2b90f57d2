package com.dormerel.highteach.njb;

import android.view.View;

/**
 * Tapping a term opens its unit list for the position captured at bind time.
 */
final class GridItemClickListener implements View.OnClickListener {
    final TermGridAdapter unitAdapter;
    private final int unitIndex;

    GridItemClickListener(TermGridAdapter adapter, int index) {
        this.unitAdapter = adapter;
        this.unitIndex = index;
    }

    @Override
    public final void onClick(View view) {
        this.unitAdapter.activity.openUnit(this.unitIndex);
    }
}
