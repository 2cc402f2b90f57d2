/*
 * Click listener for the share row whose onClick has no body, so tapping it does nothing.
 */
package com.dormerel.highteach.more;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	MoreActivity activity;
	ShareClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
	}
}
