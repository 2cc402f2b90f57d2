/*
 * A tap on the reload icon asks the activity to confirm downloading this already-downloaded unit
 * again, passing true where a plain row tap passes false.
 */
package com.dormerel.highteach.bsd;

import android.view.View;

final class UnitReloadClickListener implements View.OnClickListener {
    final UnitListAdapter adapter;
    private final int unitIndex;

    UnitReloadClickListener(UnitListAdapter adapter, int unitIndex) {
        this.adapter = adapter;
        this.unitIndex = unitIndex;
    }

    @Override
    public final void onClick(View v) {
        adapter.activity.confirmDownload(unitIndex, true);
    }
}
