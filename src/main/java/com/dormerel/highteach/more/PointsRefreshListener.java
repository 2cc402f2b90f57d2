/*
 * Refresh hook PointsActivity registers before opening the offer wall: it queries points for the
 * activity and shows a loading message, which onPointsResult or onPointsFailed clears through
 * PointsHandler.
 */
package com.dormerel.highteach.more;

import com.dormerel.loader.PointsManager;
import com.dormerel.loader.RefreshListener;

final class PointsRefreshListener extends RefreshListener {
		final PointsActivity activity;
		PointsRefreshListener(PointsActivity activity){
			super();
			this.activity = activity;
		}
		@Override
		public final void onRefresh() {
			PointsManager.getInstance(PointsRefreshListener.this.activity).queryPoints(PointsRefreshListener.this.activity);
			PointsRefreshListener.this.activity.showLoading("正在刷新你的积分数，请稍候...");
		}
	}
