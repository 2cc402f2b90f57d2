/*
 * Long-press listener for one grid cell that asks the activity to confirm deleting that mode and
 * position.
 */
package com.dormerel.highteach;

import android.view.View;

final class GroupExamNewGridItemLongClickListener implements View.OnLongClickListener {
	final GroupExamNewGridAdapter adapter;
	private final int position;

	GroupExamNewGridItemLongClickListener(GroupExamNewGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.activity.confirmDeleteExam(adapter.mode, position);
		// Returning true stops the click listener from also firing.
		return true;
	}

}
