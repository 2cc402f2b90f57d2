/*
 * Handles message 0 by closing the loading indicator and redrawing the current points total from
 * getMyPoints; any other message code is ignored.
 */
package com.dormerel.highteach.more;

import android.os.Handler;
import android.os.Message;

final class PointsHandler extends Handler {
		final PointsActivity activity;
		PointsHandler(PointsActivity activity){
			super();
			this.activity = activity;
		}

		@Override
		public final void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				activity.dismissLoading();
				activity.pointsValueView
						.setText("当前积分值:" + activity.getMyPoints());
				break;
			default:
				break;
			}
		
		}

	}
