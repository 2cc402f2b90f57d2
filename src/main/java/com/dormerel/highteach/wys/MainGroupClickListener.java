package com.dormerel.highteach.wys;

import android.view.View;

final class MainGroupClickListener implements View.OnClickListener {

	final MainGroupAdapter adapter;
	private final int position;

	MainGroupClickListener(MainGroupAdapter mainGroupAdapter,
			int position) {
		adapter = mainGroupAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Opens the unit list of the term at this position.
		adapter.activity.startUnitActivity(position);
	}

}
