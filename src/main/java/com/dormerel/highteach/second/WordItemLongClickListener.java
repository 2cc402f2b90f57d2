package com.dormerel.highteach.second;

import android.view.View;
import android.widget.AdapterView;

final class WordItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
	WordItemLongClickListener(WordsPlayerActivity wordsplayeractivity)
	{
		activity = wordsplayeractivity;
	}

	public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long longid)
	{
		// 200 means the word is already saved, another positive value means added, and zero or
		// less means failed. Returning true consumes the long press.
		long lReturn = activity.addWordRecord(position);
		if(lReturn == 200L)
			activity.showToast("\u6536\u85CF\u672C\u5185\u5DF2\u7ECF\u6709\u62C9");
		else
		if(lReturn > 0L)
			activity.showToast("\u6DFB\u52A0\u6210\u529F");
		else
			activity.showToast("\u6DFB\u52A0\u5931\u8D25");
		return true;
	}

	final WordsPlayerActivity activity;
}
