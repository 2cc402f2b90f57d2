/*
 * List adapter for a term's units, with one row per unitTitles entry and no rows while it is null.
 * Each row shows the reload and arrow icons only for downloaded units, gets a ReloadClickListener
 * for its position, and colors the last used unit differently.
 */
package com.dormerel.highteach.second;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class UnitListAdapter extends BaseAdapter {
	UnitListAdapter(UnitActivity activity) {
		this.activity = activity;
	}

	public final int getCount() {
		if (activity.unitTitles == null)
			return 0;
		else
			return activity.unitTitles.length;
	}

	public final Object getItem(int index) {
		return null;
	}

	public final long getItemId(int index) {
		return 0L;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
		ImageView imgRight = (ImageView) view.findViewById(R.id.item_right);
		ImageView imgReload = (ImageView) view.findViewById(R.id.item_unit_reload_iv);
		// When a unit is not downloaded, the arrow keeps its space (INVISIBLE) while the reload
		// icon is removed from the layout (GONE).
		if (activity.isUnitDownloaded(activity.termIndex, position)) {
			imgReload.setVisibility(View.VISIBLE);
			imgRight.setVisibility(View.VISIBLE);
		} else {
			imgRight.setVisibility(View.INVISIBLE);
			imgReload.setVisibility(View.GONE);
		}

		// A new listener is set on every bind because a recycled row may have held another
		// position.
		imgReload.setOnClickListener(new ReloadClickListener(this, position));
		TextView textview = (TextView) view.findViewById(R.id.item_textview);
		// savedRjbIndex is set by UnitItemClickListener when a unit is opened.
		if (position == activity.savedRjbIndex)
			textview.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
		else
			textview.setTextColor(activity.textColor);
		textview.setText(activity.unitTitles[position]);
		return view;
	}

	final UnitActivity activity;
}
