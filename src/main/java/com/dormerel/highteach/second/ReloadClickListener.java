/*
 * Reload icon handler in a unit row. It asks the unit activity to confirm a download of that row's
 * unit, passing true as the second argument.
 */
package com.dormerel.highteach.second;

import android.view.View;

final class ReloadClickListener implements android.view.View.OnClickListener {
	ReloadClickListener(UnitListAdapter adapter, int unitIndex) {
		this.adapter = adapter;
		this.unitIndex = unitIndex;
	}

	public final void onClick(View view) {
		adapter.activity.confirmDownload(unitIndex, true);
	}

	final UnitListAdapter adapter;
	private final int unitIndex;
}
