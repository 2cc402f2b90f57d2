/*
 * Supplies the ViewPager with the pre-built views in the activity's pageViews list. A page is
 * added to the container when instantiated and removed when destroyed. The view itself serves as
 * the page key, so isViewFromObject compares by identity.
 */
package com.dormerel.highteach.wys;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class PlayPagerAdapter extends PagerAdapter {
	final WysPlayerActivity activity;

	PlayPagerAdapter(WysPlayerActivity wysPlayerActivity) {
		activity = wysPlayerActivity;
	}

	@Override
	public final void destroyItem(ViewGroup container,
			int position,
			Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public final Object instantiateItem(
			ViewGroup container, int position) {
		View v = (View) activity.pageViews
				.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public final boolean isViewFromObject(
			View view,
			Object object) {
		return view == object;
	}
}
