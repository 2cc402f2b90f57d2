/*
 * Builds the rows of the unit list for the current term. A downloaded unit shows a done mark and a
 * reload icon, while an incomplete one hides both. The row at savedPosition gets the latest-use
 * colour. Row views are reused without a holder, so each bind looks up the views again and sets
 * their state.
 */
package com.dormerel.highteach.recite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class UnitListAdapter extends BaseAdapter
{
	final ReciteUnitActivity activity;

	UnitListAdapter(ReciteUnitActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int getCount()
	{
		return activity.unitNames == null ? 0 : activity.unitNames.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
		}
		ImageView downloadMark = (ImageView) convertView.findViewById(R.id.item_right);
		ImageView reloadIcon = (ImageView) convertView.findViewById(R.id.item_unit_reload_iv);
		// Both branches set both icons, because a recycled row keeps the visibility left by its
		// previous unit.
		if (activity.isUnitComplete(activity.termIndex, position))
		{
			reloadIcon.setVisibility(View.VISIBLE);
			// A new listener is made on each bind, holding this row's position for the reload
			// dialog.
			reloadIcon.setOnClickListener(new ReloadClickListener(this, position));
			downloadMark.setVisibility(View.VISIBLE);
		}
		else
		{
			downloadMark.setVisibility(View.INVISIBLE);
			// GONE frees the icon's space, while the mark stays INVISIBLE and keeps its place.
			reloadIcon.setVisibility(View.GONE);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_textview);
		if (position == activity.savedPosition)
		{
			tv.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
		}
		else
		{
			// Other rows are reset to the normal colour, or a recycled row would keep the
			// highlight.
			tv.setTextColor(activity.textColor);
		}
		tv.setText(activity.unitNames[position]);
		return convertView;
	}
}
