/*
 * Handles a tap on a row's reload icon by asking the unit screen to re-download that row's unit,
 * which first shows a confirmation dialog.
 */
package com.dormerel.highteach.wys;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {

	final UnitListAdapter adapter;
	private final int position;

	ReloadClickListener(UnitListAdapter adapter, int position) {

		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {

		adapter.activity.requestDownload(position, true);
	}
}
