/*
 * Lets a row's reload icon ask the adapter's activity to confirm a fresh download of that row's
 * unit, passing true as the second argument.
 */
package com.dormerel.highteach.exam;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	private final int position;
	final UnitListAdapter adapter;

	ReloadClickListener(UnitListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		this.adapter.activity.confirmDownload(this.position, true);
	}
}
