package com.dormerel.highteach;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid adapter for the 专项 tiles: one cell per entry of termNames, with the parallel
 * termSubtitles as the small line.
 */
final class ExamGridAdapter extends BaseAdapter {
	final GroupExamPracticeActivity activity;

	public ExamGridAdapter(GroupExamPracticeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.termNames == null ? 0 : activity.termNames.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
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

		holder.title.setText(activity.termNames[position]);
		holder.subtitle.setText(activity.termSubtitles[position]);
		// The subtitle view starts GONE; it is shown only for tiles that have a subtitle (范文背诵
		// and the error sets). Reset on every bind, since a recycled cell keeps its old state.
		holder.subtitle.setVisibility(activity.termSubtitles[position].length() > 0 ? View.VISIBLE : View.GONE);
		holder.tagIcon.setVisibility(View.GONE);
		// New listeners on each bind so a recycled cell acts on its current position. The 14-tile
		// lists (book_version other than 0) route their one error-set tile, 13, to the topic book.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.termNames == activity.termNamesV0) {
					activity.openTerm(position);
				} else {
					activity.openTermWithErrorSet(position);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.confirmDeleteCourse(position);
				// Returning true consumes the long press, so the click listener does not also fire.
				return true;
			}
		});
		return convertView;
	}

}
