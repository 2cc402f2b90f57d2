/*
 * Reload button for a downloaded unit row; it reopens the download dialog for its unit with the
 * second argument true, where a tap on an undownloaded row passes false.
 */
package com.dormerel.highteach.exam;

import android.view.View;

final class ExamUnitReloadClickListener implements View.OnClickListener {
	final ExamUnitAdapter adapter;
	private final int unitIndex;

	ExamUnitReloadClickListener(ExamUnitAdapter adapter, int unitIndex) {
		this.adapter = adapter;
		this.unitIndex = unitIndex;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.showDownloadDialog(unitIndex, true);
	}
}
