package com.dormerel.highteach.second;

import android.view.View;
import android.widget.AdapterView;

final class WordItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	WordItemClickListener(WordsPlayerActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Seeks to the row's start position, so wordTimes needs an entry for every row.
		activity.seekToPosition(((Integer)activity.wordTimes.get(position)).intValue());
	}

	final WordsPlayerActivity activity;
}
