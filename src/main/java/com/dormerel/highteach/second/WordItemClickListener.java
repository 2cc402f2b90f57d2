package com.dormerel.highteach.second;

import android.view.View;
import android.widget.AdapterView;

final class WordItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	WordItemClickListener(WordsPlayerActivity wordsplayeractivity)
	{
		activity = wordsplayeractivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position, long longid)
	{
		// Seeks to the row's start position, so wordTimes needs an entry for every row.
		activity.seekToPosition(((Integer)activity.wordTimes.get(position)).intValue());
	}

	final WordsPlayerActivity activity;
}
