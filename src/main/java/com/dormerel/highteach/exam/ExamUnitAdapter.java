/*
 * Supplies the unit list rows for ExamUnitActivity and reads all its data from that activity's
 * fields on each call. The row count follows unitTitles. Each row shows download marks and a
 * reload button wired to ExamUnitReloadClickListener, and the row at savedPosition is drawn in the
 * highlight colour.
 */
package com.dormerel.highteach.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class ExamUnitAdapter extends BaseAdapter {
	final ExamUnitActivity activity;
	
	ExamUnitAdapter(ExamUnitActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// A null unitTitles gives an empty list instead of a NullPointerException.
		return activity.unitTitles == null ? 0 : activity.unitTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View v, ViewGroup parent) {
		// Recycled rows keep their old state, so both branches below must set both icons'
		// visibility and the text colour, or a previous row's marks and colour would show through.
		if (v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
		}
		ImageView ivUseSign = (ImageView) v.findViewById(R.id.item_right);
		ImageView ivReload = (ImageView) v.findViewById(R.id.item_unit_reload_iv);
		if (activity.isUnitDownloaded(activity.termIndex, index)) {
			ivReload.setVisibility(View.VISIBLE);
			ivReload.setOnClickListener(new ExamUnitReloadClickListener(this, index));
			ivUseSign.setVisibility(View.VISIBLE);
		} else {
			ivUseSign.setVisibility(View.INVISIBLE);
			ivReload.setVisibility(View.GONE);
		}
		TextView tv = (TextView) v.findViewById(R.id.item_textview);
		if (index == activity.savedPosition) {
			tv.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
		} else {
			tv.setTextColor(activity.textColor);
		}
		tv.setText(activity.unitTitles[index]);
		return v;
	}
}
