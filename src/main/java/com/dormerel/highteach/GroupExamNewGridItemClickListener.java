/*
 * Click listener for one grid cell that opens the exam at its captured position under the
 * adapter's current mode.
 */
package com.dormerel.highteach;

import android.view.View;

final class GroupExamNewGridItemClickListener implements View.OnClickListener {
	private final int position;
	final GroupExamNewGridAdapter adapter;

	GroupExamNewGridItemClickListener(GroupExamNewGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.openExam(adapter.mode, position);
	}
}
