/*
 * Long-pressing a term row asks the main activity to confirm deleting the term at the position
 * captured when the row was bound. Returning true consumes the press, so no click follows.
 */
package com.dormerel.highteach.wys;

import android.view.View;

final class MainGroupLongClickListener implements View.OnLongClickListener {

	final MainGroupAdapter adapter;
	private final int position;

	MainGroupLongClickListener(MainGroupAdapter mainGroupAdapter,
			int position) {
		adapter = mainGroupAdapter;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View v) {
		adapter.activity.confirmDeleteTerm(position);
		return true;
	}

}
