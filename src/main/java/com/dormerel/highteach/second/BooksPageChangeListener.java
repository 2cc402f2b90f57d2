/*
 * Switches the player screen between pager pages. On each selection it empties and refreshes the
 * current list and stops audio. It then records the page index as playMode, points listView at the
 * new page's ListView and loads the unit.
 */
package com.dormerel.highteach.second;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dormerel.highteach.R;

final class BooksPageChangeListener implements ViewPager.OnPageChangeListener
{
	final BooksPlayerActivityNew activity;
	/**
	 * Passed to playUnit on every page change; it stays false until setResumeOnSelect is called.
	 */
	private boolean resumeOnSelect;

	BooksPageChangeListener(BooksPlayerActivityNew activity)
	{
		this.activity = activity;
	}

	
	public final void setResumeOnSelect(boolean resume)
	{
		resumeOnSelect = resume;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		if (activity.sentenceList != null)
			activity.sentenceList.clear();
		if (activity.listAdapter != null)
			activity.listAdapter.notifyDataSetChanged();
		activity.stopPlayer();
		// The adapter is removed from the outgoing page's list before listView is switched to
		// another page.
		activity.listView.setAdapter(null);
		activity.playMode = position;
		activity.selectTab(position);
		activity.listView = null;
		activity.listView = ((ListView)((View) activity.pageViews.get(position)).findViewById(R.id.play_listview_item));
		activity.playUnit(Boolean.valueOf(resumeOnSelect));
	}
}
