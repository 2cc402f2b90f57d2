/*
 * A long press adds the row's word to the saved records and shows one of three toasts. The press
 * is consumed by returning true.
 */
package com.dormerel.highteach.second;

import android.view.View;
import android.widget.AdapterView;

final class WordItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
	WordItemLongClickListener(WordsPlayerActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		long result = activity.addWordRecord(position);
		// 200 is tested before the general positive case because 200 is also greater than 0.
		if(result == 200L)
			activity.showToast("\u6536\u85CF\u672C\u5185\u5DF2\u7ECF\u6709\u62C9");
		else
		if(result > 0L)
			activity.showToast("\u6DFB\u52A0\u6210\u529F");
		else
			activity.showToast("\u6DFB\u52A0\u5931\u8D25");
		return true;
	}

	final WordsPlayerActivity activity;
}
