/*
 * Serves the activity's pageViews as ViewPager pages. Each page is the stored View itself, added
 * to the container when instantiated and removed when destroyed, so page views are reused rather
 * than rebuilt.
 */
package com.dormerel.highteach.second;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class BooksPagerAdapter extends PagerAdapter
{
	final BooksPlayerActivityNew activity;

	BooksPagerAdapter(BooksPlayerActivityNew activity)
	{
		this.activity = activity;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public final int getCount()
	{
		return activity.pageViews.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		View pageView = (View) activity.pageViews.get(position);
		container.addView(pageView);
		return pageView;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the View itself as the key, so an identity comparison is enough.
		return view == object;
	}
}
