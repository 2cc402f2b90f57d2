/*
 * Lists the sentence lines of the player. Each row shows the English part of a line and, when
 * explainShown is set, the explanation after the "___" separator. Font, size and colours are read
 * from the activity on every bind. The row at currentIndex is drawn in the select colour. Rows are
 * inflated once and reused through the ViewHolder stored in each view's tag.
 */
package com.dormerel.highteach.recite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class PlayItemAdapter extends BaseAdapter
{
	private final RecitePlayerActivity activity;

	PlayItemAdapter(RecitePlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int getCount()
	{
		// A null list counts as empty, so the list stays blank before any lines are loaded.
		return activity.sentenceLines == null ? 0 : activity.sentenceLines.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_play, parent, false);
			// The holder is kept in the tag so a recycled row skips the three findViewById
			// lookups.
			convertView.setTag(holder);
			holder.englishText = (TextView) convertView.findViewById(R.id.item_textview_english);
			holder.chineseText = (TextView) convertView.findViewById(R.id.item_textview_chinese);
			holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.item_play_layout_more);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Style and colour are set on every bind, because a recycled view keeps whatever the
		// previous row set.
		holder.englishText.setTypeface(activity.fontTypeface);
		holder.englishText.setTextSize(activity.textSize);
		holder.chineseText.setTypeface(activity.fontTypeface);
		// The explanation is always 2 units smaller than the English text; for example, 18 gives
		// 16.
		holder.chineseText.setTextSize(activity.textSize - 2);

		if (position == activity.currentIndex)
		{
			holder.englishText.setTextColor(activity.selectTextColor);
			holder.chineseText.setTextColor(activity.selectTextColor);
		}
		else
		{
			holder.englishText.setTextColor(activity.normalTextColor);
			holder.chineseText.setTextColor(activity.explainColor);
		}

		// Hidden first so a recycled row does not keep showing an explanation after explainShown
		// is turned off.
		holder.chineseText.setVisibility(View.GONE);
		// Each line holds the English text and its explanation separated by "___"
		String sentence = activity.sentenceLines.get(position);
		// Every line must contain the separator; without it, index is -1 and substring(0, -1)
		// throws.
		int index = sentence.indexOf("___");
		String first = sentence.substring(0, index);
		String second = sentence.substring(index + 3);
		holder.englishText.setText(first);
		if (activity.explainShown)
		{
			holder.chineseText.setVisibility(View.VISIBLE);
			holder.chineseText.setText(second);
		}
		return convertView;
	}
}
