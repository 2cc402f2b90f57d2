/*
 * Builds the rows of WysUnitActivity's unit list from the activity's unitNames, each unit's
 * completion state on disk and the last used unit. The row count is zero until unitNames is
 * loaded.
 */
package com.dormerel.highteach.wys;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class UnitListAdapter extends BaseAdapter {

	final WysUnitActivity activity;

	UnitListAdapter(WysUnitActivity activity) {

		this.activity = activity;
	}

	@Override
	public final int getCount() {
		
		return activity.unitNames == null ? 0 : activity.unitNames.length;
	}

	@Override
	public final Object getItem(int position) {
		
		return null;
	}

	@Override
	public final long getItemId(int position) {
		
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are recycled, so every view property below is set on each call, not only when the
		// row is first inflated.
		if (convertView == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_unit, parent, false);
		}
		ImageView rightImage = (ImageView) convertView
				.findViewById(R.id.item_right);
		ImageView reloadImage = (ImageView) convertView
				.findViewById(R.id.item_unit_reload_iv);

		// Completion is read from file sizes on disk each time a row is drawn. Incomplete rows
		// hide the reload icon entirely but keep the space of the check mark.
		boolean isComplete = activity.isUnitComplete(activity.termIndex, position);
		if (isComplete) {

			reloadImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);

		} else {

			rightImage.setVisibility(View.INVISIBLE);
			reloadImage.setVisibility(View.GONE);
		}
		// A new listener is attached on every call because a recycled row may now stand for a
		// different position.
		reloadImage.setOnClickListener(new ReloadClickListener(this, position));
		TextView tv = (TextView) convertView.findViewById(R.id.item_textview);
		if (position == activity.lastUsedIndex) {
			tv.setTextColor(activity.getResources()
					.getColor(R.color.latest_use_color));
		} else {
			tv.setTextColor(activity.textColor);
		}
		tv.setText(activity.unitNames[position]);
		return convertView;
	}
}
