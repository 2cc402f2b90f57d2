/*
 * Points row on MoreActivity: shows a toast, registers a MoreRefreshListener so a later refresh
 * queries points for MoreActivity, then opens the PointsManager offer wall with the activity
 * context.
 */
package com.dormerel.highteach.more;

import android.view.View;

import com.dormerel.loader.PointsManager;

final class PointsClickListener implements View.OnClickListener {
		final MoreActivity activity;
		PointsClickListener(MoreActivity activity){
			super();
			this.activity = activity;
		}
		@Override
		public final void onClick(final View v) {
			activity.showToast("正在打开软件列表界面...");
			PointsManager.getInstance(activity).setRefreshListener(new MoreRefreshListener(this));
			PointsManager.getInstance(activity.context);
			PointsManager.showOffersWall(activity.context);
		}
	}
