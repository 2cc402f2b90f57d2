/*
 * Ties the more button of one new-word row to its entry: a click passes that entry to
 * showWordDialog through the adapter's activity reference.
 */
package com.dormerel.highteach.second;

import android.view.View;

import com.dormerel.highteach.model.Lesson;

final class NewWordDeleteClickListener implements View.OnClickListener
{
	final NewWordsAdapter adapter;
	private final Lesson word;

	NewWordDeleteClickListener(NewWordsAdapter adapter,
			Lesson word)
	{
		this.adapter = adapter;
		this.word = word;
	}

	@Override
	public final void onClick(View view)
	{
		adapter.activity.showWordDialog(word);
	}
}
