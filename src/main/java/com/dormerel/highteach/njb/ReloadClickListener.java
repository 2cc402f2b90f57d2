/*
 * Reload button of a downloaded unit: reopens the download dialog for that unit with true, where
 * the row tap passes false.
 */
package com.dormerel.highteach.njb;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final UnitListAdapter adapter;
    private final int unitIndex;

    ReloadClickListener(UnitListAdapter adapter, int unitIndex) {
        this.adapter = adapter;
        this.unitIndex = unitIndex;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.activity.showDownloadDialog(this.unitIndex, true);
    }
}
