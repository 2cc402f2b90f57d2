/*
 * Handles the reload icon of a downloaded unit. It opens the download dialog for that unit with
 * true, where a tap on an incomplete row passes false.
 */
package com.dormerel.highteach.recite;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
	private final UnitListAdapter owner;
	private final int unitIndex;

	ReloadClickListener(UnitListAdapter owner, int unitIndex)
	{
		this.owner = owner;
		this.unitIndex = unitIndex;
	}

	@Override
	public final void onClick(View v)
	{
		owner.activity.showDownloadDialog(unitIndex, true);
	}
}
