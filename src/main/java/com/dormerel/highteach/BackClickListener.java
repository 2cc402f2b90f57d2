/*
 * Back-icon click handler that finishes the activity it was built with, closing that screen.
 */
package com.dormerel.highteach;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View backIcon) {
		this.activity.finish();
	}
}
