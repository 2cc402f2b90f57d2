/*
 * Seeks playback to the start time stored in timeList for the tapped row, so timeList needs an
 * entry at every list position.
 */
package com.dormerel.highteach.second;

import android.view.View;
import android.widget.AdapterView;

final class BookItemClickListener implements AdapterView.OnItemClickListener
{
	final BooksPlayerActivityNew activity;

	
	BookItemClickListener(BooksPlayerActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		activity.seekTo(((Integer)activity.timeList.get(position)).intValue());
	}
}
