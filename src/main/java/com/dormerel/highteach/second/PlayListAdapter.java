/*
 * Fills the player screen's list. In sentence mode each line is split into an English view and a
 * Chinese view. In word mode (playMode 0) a row shows the word and its phonetic, with an optional
 * explanation and more button. Rows are reused through PlayItemViewHolder. Every bind resets bold,
 * typeface, size, color and visibility, so nothing carries over from a row's earlier position. The
 * row at currentPosition is drawn in accentColor.
 */
package com.dormerel.highteach.second;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.R;

/**
 * Rows come from sentenceList. In word mode, wordList, phoneticList and inDictFlags must have an
 * entry at every row position.
 */
final class PlayListAdapter extends BaseAdapter
{
	final BooksPlayerActivityNew activity;

	PlayListAdapter(BooksPlayerActivityNew activity)
	{
		this.activity = activity;
	}

	
	@Override
	public final int getCount()
	{
		// A null sentenceList counts as an empty list.
		if (activity.sentenceList == null)
			return 0;
		return activity.sentenceList.size();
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
	public final View getView(final int position, View convertView,
			ViewGroup parent)
	{
		final PlayItemViewHolder holder;
		if (convertView == null)
		{
			holder = new PlayItemViewHolder();
			convertView = activity.getLayoutInflater()
					.inflate(R.layout.item_play, parent, false);
			convertView.setTag(holder);
			holder.englishView = ((TextView)convertView.findViewById(R.id.item_textview_english));
			holder.chineseView = ((TextView)convertView.findViewById(R.id.item_textview_chinese));
			holder.moreLayout = ((RelativeLayout)convertView.findViewById(R.id.item_play_layout_more));
			holder.moreIcon = ((ImageView)convertView.findViewById(R.id.item_play_iv_more));
			// The icon follows nightMode only when the row is inflated.
			if (activity.nightMode)
				holder.moreIcon.setImageResource(R.drawable.ic_dialog_more_dark);
			else
				holder.moreIcon.setImageResource(R.drawable.ic_dialog_more);
		} else
			holder = (PlayItemViewHolder) convertView.getTag();
		// Bold must be cleared on every bind, because only word rows ending in '&' turn it on and
		// views are recycled.
		holder.englishView.getPaint().setFakeBoldText(false);
		holder.englishView.setTypeface(activity.typeface);
		holder.englishView.setTextSize(activity.textSize);
		holder.chineseView.setTypeface(activity.typeface);
		// The Chinese line is two sp smaller; for example, a textSize of 17 gives 15.
		holder.chineseView
				.setTextSize(activity.textSize - 2);
		if (position == activity.currentPosition)
		{
			holder.englishView
					.setTextColor(activity.accentColor);
			holder.chineseView.setTextColor(activity.accentColor);
		} else
		{
			holder.englishView
					.setTextColor(activity.normalTextColor);
			holder.chineseView.setTextColor(activity.explainColor);
		}
		String text = (String) activity.sentenceList.get(position);
		// Both optional views are hidden first, so each branch below only shows what it needs.
		holder.chineseView.setVisibility(View.GONE);
		holder.moreLayout.setVisibility(View.GONE);
		if (activity.playMode != 0)
		{
			// sentence lines are "english___chinese"
			int index = text.indexOf("___");
			// Example: "Good morning___早上好" gives "Good morning" and "早上好". A line without the
			// marker goes whole into the English view, with no translation.
			if (index != -1)
			{
				String english = text.substring(0, index);
				// Adding 3 skips the three underscores.
				String chinese = text.substring(index + 3);
				holder.englishView.setText(english);
				if (activity.showExplain)
				{
					holder.chineseView
							.setVisibility(View.VISIBLE);
					holder.chineseView.setText(chinese);
				}
			} else
			{
				holder.englishView.setText(text);
			}
		} else
		{
			String explain;
			// a trailing '&' marks the word to be shown in bold
			int index = text.lastIndexOf("&");
			// The '&' counts only as the last character. For "n. 苹果&" the explanation becomes "n.
			// 苹果" and the word is bold; for "a&b" the text stays whole and is not bold.
			if (index == -1 || index != -1 + text.length())
			{
				explain = text;
			} else
			{
				explain = text.substring(0, index);
				holder.englishView.getPaint().setFakeBoldText(true);
			}
			// The English view shows the word from wordList and the phonetic from phoneticList,
			// joined by two spaces.
			holder.englishView.setText(new StringBuilder(String
					.valueOf((String) activity.wordList.get(position))).append("  ")
					.append((String) activity.phoneticList.get(position))
					.toString());
			// A text that was only "&" becomes empty here, so the Chinese view stays hidden even
			// when showExplain is on.
			if ((TextUtils.isEmpty(explain)) || (!activity.showExplain))
			{
				holder.chineseView.setVisibility(View.GONE);
			} else
			{
				holder.chineseView.setVisibility(View.VISIBLE);
				holder.chineseView.setText(explain);
			}
			// The more button shows only where inDictFlags is true. A new listener on each bind
			// ties it to this position.
			if (((Boolean) activity.inDictFlags.get(position))
					.booleanValue())
			{
				holder.moreLayout
						.setVisibility(View.VISIBLE);
				// A new listener on each bind ties the button to the row's current position.
				holder.moreLayout
						.setOnClickListener(new PlayItemMoreClickListener(this,
								position));
			} else
			{
				holder.moreLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
