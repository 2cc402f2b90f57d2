/*
 * Supplies the term grid's cells from the activity's items array, reusing inflated views through a
 * holder stored as the view tag. Each bind sets the label and an icon found by offset from the
 * first term icon. It also attaches new click and long-click listeners for that position, so a
 * recycled view never keeps the listeners of the position it showed before.
 */
package com.dormerel.highteach.njb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class TermGridAdapter extends BaseAdapter {
	final NjbMainActivity activity;

	TermGridAdapter(NjbMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.items == null ? 0 : activity.items.length;
	}

	@Override
	public final Object getItem(int position) {
		// No data item or stable id is offered; cells are told apart only by position.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		UnitItemViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_group_main_new, parent, false);
			holder = new UnitItemViewHolder();
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.item_group_main_tv));
			holder.iconView = ((ImageView) convertView
					.findViewById(R.id.item_group_main_iv));
			convertView.setTag(holder);
		} else {
			holder = (UnitItemViewHolder) convertView.getTag();
		}
		holder.titleView.setText(activity.items[position]);
		// The icons are ic_course_njb01 plus position; res/values/public.xml keeps the ten ids
		// consecutive.
		holder.iconView.setImageResource(R.drawable.ic_course_njb01 + position);
		convertView.setOnClickListener(new GridItemClickListener(this, position));
		convertView.setOnLongClickListener(new UnitLongClickListener(this, position));
		return convertView;
	}
}
