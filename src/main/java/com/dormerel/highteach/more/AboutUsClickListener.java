/*
 * Click handler that opens AboutUsActivity through the owning MoreActivity's startParentActivity,
 * passing null instead of an extras bundle.
 */
package com.dormerel.highteach.more;

import android.view.View;

final class AboutUsClickListener implements View.OnClickListener {
	final MoreActivity activity;
	AboutUsClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		activity.startParentActivity(null, AboutUsActivity.class);
	}
}
