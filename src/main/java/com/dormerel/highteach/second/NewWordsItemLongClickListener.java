/*
 * A long press on a new-word row asks the activity to confirm removal of the entry at that
 * position.
 */
package com.dormerel.highteach.second;

import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.model.Lesson;

final class NewWordsItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final NewWordsActivity activity;

	 NewWordsItemLongClickListener(NewWordsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent,
			View view, int position, long id)
	{
		((Lesson) activity.words.get(position)).getWord();
		activity.confirmRemove(position);
		// Returning false leaves the press unconsumed, so the list may still deliver a click when
		// the finger lifts.
		return false;
	}
}
