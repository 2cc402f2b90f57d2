/*
 * On tab 0 a long press adds a word record for the row and reports the outcome in a toast. On
 * other tabs it does nothing but still consumes the press.
 */
package com.dormerel.highteach.wys;

import android.view.View;
import android.widget.AdapterView;

final class PlayerItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final WysPlayerActivity activity;

	PlayerItemLongClickListener(WysPlayerActivity wysPlayerActivity) {
		activity = wysPlayerActivity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent,
			View view, int position, long id) {
		if (activity.tabIndex == 0) {
			long result = activity.addWordRecord(position);
			// A result of 200 is reported as already present, any other positive value as added,
			// and zero or less as a failure.
			if (result == 200) {
				activity.showToast("生词本内已经有拉");
			} else if (result > 0) {
				activity.showToast("添加成功");
			} else {
				activity.showToast("添加失败");
			}
		}
		return true;
	}
}
