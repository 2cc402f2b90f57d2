/*
 * Draws the new-word list from the activity's words list, which NewWordsHandler replaces after
 * each load. A row is inflated once and then reused through a NewWordViewHolder kept in its tag.
 * Text color and the more icon, chosen by darkMode, are set only at inflation. The title and the
 * more button are refreshed on every bind.
 */
package com.dormerel.highteach.second;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.R;
import com.dormerel.highteach.model.Lesson;

final class NewWordsAdapter extends BaseAdapter
{
	final NewWordsActivity activity;

	NewWordsAdapter(NewWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int getCount()
	{
		// words is null until the first load delivers a list; the list shows no rows until then.
		if (activity.words == null)
			return 0;
		return activity.words.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent)
	{
		NewWordViewHolder holder;
		Lesson lesson;
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_newword, parent, false);
			holder = new NewWordViewHolder();
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.item_newword_textview));
			// Color and icon are read from the activity only when the row is created, so a
			// recycled row keeps the values it was created with.
			holder.titleView
					.setTextColor(activity.textColor);
			holder.moreLayout = ((RelativeLayout) convertView
					.findViewById(R.id.item_newword_layout_more));
			holder.moreIcon = ((ImageView) convertView
					.findViewById(R.id.item_play_iv_more));
			if (activity.darkMode)
				holder.moreIcon
						.setImageResource(R.drawable.ic_dialog_more_dark);
			else
				holder.moreIcon
						.setImageResource(R.drawable.ic_dialog_more);
			convertView.setTag(holder);
		} else
		{
			holder = (NewWordViewHolder) convertView.getTag();
		}
		// Rows read activity.words directly by position, so the list must not shrink between
		// getCount and getView.
		lesson = (Lesson) activity.words.get(position);
		// The title is getWord and getExplain joined by two spaces.
		holder.titleView
				.setText(new StringBuilder(String.valueOf(lesson.getWord()))
						.append("  ").append(lesson.getExplain()).toString());
		// Only entries whose getHaveMore() is "0" get the more button. Other rows hide it, which
		// matters for reused rows.
		if (lesson.getHaveMore().equals("0"))
		{
			// A new listener is set on every bind, so a recycled row always points at its current
			// entry.
			holder.moreLayout
					.setVisibility(View.VISIBLE);
			holder.moreLayout
					.setOnClickListener(new NewWordDeleteClickListener(this,
							lesson));
			return convertView;
		} else
		{
			// Hiding the button on other rows keeps a recycled row from showing a button left over
			// from its earlier entry.
			holder.moreLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}
