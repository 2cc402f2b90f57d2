/*
 * Confirmation dialog for the advice row: when the user confirms, it cancels itself and then opens
 * the PointsManager feedback screen, using the MoreActivity context it reaches through its
 * listener.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;
import com.dormerel.loader.PointsManager;

final class AdviceDialog extends CommonDialog {
	final AdviceClickListener adviceListener;

	AdviceDialog(AdviceClickListener adviceListener, final Context context) {
		super(context);
		this.adviceListener = adviceListener;
	}

	@Override
	public final void onOkClicked(Dialog dialog) {
		dialog.cancel();
		PointsManager.getInstance(adviceListener.activity.context);
		PointsManager.showFeedback(adviceListener.activity.context);
	}
}
