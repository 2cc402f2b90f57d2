/*
 * Handles a tap on a unit row. A downloaded unit is saved as the latest one and opened in
 * RecitePlayerActivity with its term, index and name. A unit that is not downloaded opens the
 * download dialog instead.
 */
package com.dormerel.highteach.recite;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class UnitItemClickListener implements AdapterView.OnItemClickListener
{
	private final ReciteUnitActivity activity;

	UnitItemClickListener(ReciteUnitActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		if (activity.isUnitComplete(activity.termIndex, position))
		{
			// 记录已使用最新单元
			activity.prefs.edit().putInt("recite_" + activity.termIndex, position).commit();
			// savedPosition is the row UnitListAdapter shows in the latest-use colour.
			activity.savedPosition = position;
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", activity.termIndex);
			bundle.putInt("unitIndex", position);
			bundle.putString("unitName", activity.unitNames[position]);
			activity.startActivityWith(bundle, RecitePlayerActivity.class);
		}
		else
		{
			activity.showDownloadDialog(position, false);
		}
	}
}
