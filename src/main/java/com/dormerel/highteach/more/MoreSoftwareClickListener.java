/*
 * Click handler for the more-software row: obtains the PointsManager instance for the activity
 * context, then calls the static showMoreApps with that context.
 */
package com.dormerel.highteach.more;

import android.view.View;

import com.dormerel.loader.PointsManager;

final class MoreSoftwareClickListener implements View.OnClickListener {
	final MoreActivity activity;
	MoreSoftwareClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		PointsManager.getInstance(activity.context);
		PointsManager.showMoreApps(activity.context);
	}
}
