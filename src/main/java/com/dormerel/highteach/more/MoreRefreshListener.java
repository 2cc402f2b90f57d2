/*
 * Refresh hook registered by PointsClickListener: on refresh it queries points, passing
 * MoreActivity, whose onPointsResult and onPointsFailed each dismiss the loading indicator shown
 * here.
 */
package com.dormerel.highteach.more;

import com.dormerel.loader.PointsManager;
import com.dormerel.loader.RefreshListener;

final class MoreRefreshListener extends RefreshListener {
		final PointsClickListener pointsListener;

		MoreRefreshListener(PointsClickListener pointsListener) {
			super();
			this.pointsListener = pointsListener;
		}

		@Override
		public final void onRefresh() {
			PointsManager.getInstance(pointsListener.activity).queryPoints(pointsListener.activity);
			pointsListener.activity.showLoading("正在刷新你的积分数，请稍候...");
		}
	}
