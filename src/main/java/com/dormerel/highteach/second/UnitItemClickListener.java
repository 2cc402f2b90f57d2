/*
 * Row click handler for the unit list. A downloaded unit is saved as the last used one and opened
 * in BooksPlayerActivityNew, with the term, unit and title in a bundle. A unit not yet downloaded
 * goes to download confirmation instead.
 */
package com.dormerel.highteach.second;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class UnitItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	UnitItemClickListener(UnitActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(activity.isUnitDownloaded(activity.termIndex, position))
		{
			// The key is kept per term, so term 2 is stored under rjb_2. savedRjbIndex lets
			// UnitListAdapter color that row.
			activity.prefs.edit().putInt((new StringBuilder("rjb_")).append(activity.termIndex).toString(), position).commit();
			activity.savedRjbIndex = position;
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", activity.termIndex);
			bundle.putInt("unitIndex", position);
			bundle.putString("unitName", activity.unitTitles[position]);
			activity.startActivityWith(bundle, BooksPlayerActivityNew.class);
		} else
		{
			activity.confirmDownload(position, false);
		}
	}

	final UnitActivity activity;
}
