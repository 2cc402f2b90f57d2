/*
 * Binds exam titles into grid cells for GroupExamNewActivity and styles each cell by mode and
 * position. Taps and long presses go back to the activity with both mode and position. Cells are
 * recycled through a GroupExamNewGridViewHolder in the view tag, so every bind first resets
 * whatever styling it may later change.
 */
package com.dormerel.highteach;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupExamNewGridAdapter extends BaseAdapter {
	final GroupExamNewActivity activity;
	String[] items;
	/**
	 * Passed to openExam and confirmDeleteExam. Only values 0 and 1 alter cell styling.
	 */
	int mode;
	
	public GroupExamNewGridAdapter(GroupExamNewActivity activity,
			String[] items, int mode) {
		super();
		this.activity = activity;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupExamNewGridViewHolder holder;

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_group_exam_grid, parent, false);
			holder = new GroupExamNewGridViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.item_textview);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.item_textview_xiao);
			holder.tagIcon = (ImageView) convertView
					.findViewById(R.id.item_iv_tag_mp3);
			convertView.setTag(holder);
		} else {
			holder = (GroupExamNewGridViewHolder) convertView.getTag();
		}

		holder.title.setText(items[position]);
		// Subtitle, tag and text colour are reset on each bind; otherwise a recycled cell would
		// keep the styling of the position it showed before.
		holder.tagIcon.setVisibility(View.GONE);
		holder.subtitle.setVisibility(View.GONE);
		holder.title.setTextColor(activity.getResources().getColor(R.color.text_color_common));
		if (mode == 0) {
			// In mode 0, every cell from index 5 onward shows its subtitle and uses the selected
			// text colour, while indices 0 to 4 stay plain.
			if (position > 4) {
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.title.setTextColor(activity.getResources().getColor(R.color.bottom_bar_text_color_select));
			}
		}
		if (mode == 1) {
			// In mode 1, only index 5 can show the mp3 tag icon.
			if (position == 5) {
				// Both flags default to true, so the mp3 tag shows only once firstopenstart15 is
				// false and zhenti_new is still true.
				boolean firstOpen = activity.prefs.getBoolean("firstopenstart15", true);
				if (!firstOpen) {
					// 就不是第一次启动
					boolean flag = activity.prefs.getBoolean("zhenti_new", true);
					if (flag) {
						holder.tagIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Listeners are rebuilt on each bind, so they report this position, and they read the
		// adapter's mode when fired.
		convertView.setOnClickListener(new GroupExamNewGridItemClickListener(
				this, position));
		convertView.setOnLongClickListener(new GroupExamNewGridItemLongClickListener(
				this, position));
		return convertView;
	}

}
