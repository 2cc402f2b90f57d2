/*
 * Click handler for the check-update row: obtains the PointsManager instance for the activity
 * context, then calls the static checkUpdate with that same context.
 */
package com.dormerel.highteach.more;

import android.view.View;

import com.dormerel.loader.PointsManager;

final class CheckUpdateClickListener implements View.OnClickListener {
	final MoreActivity activity;
	CheckUpdateClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		PointsManager.getInstance(activity.context);
		PointsManager.checkUpdate(activity.context);
	}
}
