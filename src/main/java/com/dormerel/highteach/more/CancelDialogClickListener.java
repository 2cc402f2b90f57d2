/*
 * Closes the path chooser that MoreHandler stored in MoreActivity.pathDialog; that field is set
 * before this listener is attached.
 */
package com.dormerel.highteach.more;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
	MoreActivity activity;
	CancelDialogClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		activity.pathDialog.cancel();
	}
}
