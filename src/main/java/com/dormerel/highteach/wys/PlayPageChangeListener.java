/*
 * Switches the player between its pages. When a page is selected, it empties and redraws the old
 * list, pauses playback, detaches the old list's adapter, records the new tab index and looks up
 * that page's list view. It then asks the activity to load the page, playing automatically only if
 * setAutoPlay(true) was called beforehand.
 */
package com.dormerel.highteach.wys;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.dormerel.highteach.R;

final class PlayPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final WysPlayerActivity activity;
	/**
	 * This defaults to false, so a page change loads without playing until setAutoPlay(true) is
	 * called.
	 */
	private boolean autoPlay;

	PlayPageChangeListener(WysPlayerActivity wysPlayerActivity) {
		activity = wysPlayerActivity;
	}

	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		if (activity.displayTexts != null) {
			activity.displayTexts.clear();
		}
		if (activity.listAdapter != null) {
			activity.listAdapter.notifyDataSetChanged();
		}
		activity.pausePlayback();
		activity.listView.setAdapter(null);
		activity.tabIndex = position;
		activity.selectTab(position);
		activity.listView = null;
		// pageViews is indexed by page position, and every page must contain play_listview_item.
		activity.listView = (ListView) ((View) activity.pageViews
				.get(position)).findViewById(
						R.id.play_listview_item);
		activity.loadAndPlay(autoPlay);
	}
}
