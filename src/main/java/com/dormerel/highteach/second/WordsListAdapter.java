/*
 * Adapter for the words player list. Rows reuse a PlayItemHolder kept in the view tag. Each bind
 * reapplies the activity's typeface, size and colors, so settings applied through message 8 appear
 * after notifyDataSetChanged. The row at lastPosition is highlighted, the note line hides when
 * empty or when explanations are off, and flagged rows get a MoreClickListener for their position.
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
 * The row count follows notes. words, phonetics and inDictFlags are read at the same position and
 * must be at least as long.
 */
final class WordsListAdapter extends BaseAdapter {

	WordsListAdapter(WordsPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		if (activity.notes == null) {
			return 0;
		} else {
			return activity.notes.size();
		}
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		PlayItemHolder playItemHolder;
		if (view == null) {
			playItemHolder = new PlayItemHolder();
			view = activity.getLayoutInflater().inflate(R.layout.item_play, parent, false);
			view.setTag(playItemHolder);
			playItemHolder.englishText = (TextView) view.findViewById(R.id.item_textview_english);
			playItemHolder.chineseText = (TextView) view.findViewById(R.id.item_textview_chinese);
			playItemHolder.moreLayout = (RelativeLayout) view.findViewById(R.id.item_play_layout_more);
			playItemHolder.moreIcon = (ImageView) view.findViewById(R.id.item_play_iv_more);
			// The more icon is chosen by night mode only when a row is first inflated; recycled
			// rows keep the icon they already have.
			if (activity.nightMode)
				playItemHolder.moreIcon.setImageResource(R.drawable.ic_dialog_more_dark);
			else
				playItemHolder.moreIcon.setImageResource(R.drawable.ic_dialog_more);
		} else {
			playItemHolder = (PlayItemHolder) view.getTag();
		}

		playItemHolder.englishText.setTypeface(activity.typeface);
		playItemHolder.englishText.setTextSize(activity.textSize);
		playItemHolder.chineseText.setTypeface(activity.typeface);
		// The note line is 2 smaller than the word line, so a size of 17 gives 15.
		playItemHolder.chineseText.setTextSize(activity.textSize - 2);
		// lastPosition is set by PlayerHandler's message 201, so the highlight moves on each
		// refresh.
		if (position == activity.lastPosition) {
			playItemHolder.englishText.setTextColor(activity.highlightColor);
			playItemHolder.chineseText.setTextColor(activity.highlightColor);
		} else {
			playItemHolder.englishText.setTextColor(activity.normalTextColor);
			playItemHolder.chineseText.setTextColor(activity.explainColor);
		}
		String note = (String) activity.notes.get(position);
		// Bold is reset before the check because a recycled row may still be bold.
		playItemHolder.englishText.getPaint().setFakeBoldText(false);
		// A trailing '&' marks the word to be shown in bold
		int i = note.lastIndexOf("&");
		// The i != -1 test guards an empty note, where length - 1 is also -1. A note ending in &
		// loses that character and turns the English line bold, while a note with & elsewhere is
		// shown unchanged.
		if (i == note.length() - 1 && i != -1) {
			note = note.substring(0, i);
			playItemHolder.englishText.getPaint().setFakeBoldText(true);
		}
		// The English line is the word, two spaces, then the phonetic at the same position.
		playItemHolder.englishText.setText((new StringBuilder(String.valueOf((String) activity.words.get(position))))
				.append("  ").append((String) activity.phonetics.get(position)).toString());
		// This check runs after the & is removed, so a note that is only & hides the line.
		if (TextUtils.isEmpty(note) || !activity.showExplain) {
			playItemHolder.chineseText.setVisibility(View.GONE);
		} else {
			playItemHolder.chineseText.setText(note);
			playItemHolder.chineseText.setVisibility(View.VISIBLE);
		}
		// The more button shows only on rows flagged in inDictFlags.
		if (((Boolean) activity.inDictFlags.get(position)).booleanValue()) {
			playItemHolder.moreLayout.setVisibility(View.VISIBLE);
			// A fresh listener on each bind carries the current position into the recycled row.
			playItemHolder.moreLayout.setOnClickListener(new MoreClickListener(this, position));
		} else {
			playItemHolder.moreLayout.setVisibility(View.GONE);
		}
		return view;
	}

	final WordsPlayerActivity activity;
}
