/*
 * Feeds the main screen's term list, with one row per entry in the activity's termLabels showing
 * that label and an icon. Taps and long presses go to per-row listeners that capture the row
 * position. Rows are recycled through a view holder stored as each view's tag.
 */
package com.dormerel.highteach.wys;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class MainGroupAdapter extends BaseAdapter {
	final WysMainActivity activity;

	MainGroupAdapter(WysMainActivity wysMainActivity) {
		activity = wysMainActivity;
	}

	public final int getCount() {
		int result;
		// A null termLabels gives an empty list instead of a crash, so the adapter can be attached
		// before the labels are loaded.
		if (activity.termLabels == null) {
			result = 0;
		} else {
			result = activity.termLabels.length;
		}
		return result;
	}

	/**
	 * No item objects or stable ids are provided, so rows are identified only by their position.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		View result = convertView;
		MainGroupViewHolder viewHolder;
		if (result == null) {
			result = this.activity.getLayoutInflater().inflate(
					R.layout.item_group_main_new, parent, false);
			viewHolder = new MainGroupViewHolder();
			viewHolder.title = (TextView) result
					.findViewById(R.id.item_group_main_tv);
			viewHolder.icon = (ImageView) result
					.findViewById(R.id.item_group_main_iv);
			result.setTag(viewHolder);
		} else {
			viewHolder = (MainGroupViewHolder) result.getTag();
		}
		viewHolder.title.setText(this.activity.termLabels[position]);
		// term icons are consecutive drawable resources (res/values/public.xml)
		viewHolder.icon.setImageResource(R.drawable.ic_course_wys01
				+ position);
		// New listeners are attached on every bind. A recycled view therefore drops the listeners
		// that held its previous position.
		result.setOnClickListener(new MainGroupClickListener(
				this, position));
		result.setOnLongClickListener(new MainGroupLongClickListener(this,
				position));
		return result;
	}
}
