/*
 * Opens UseTipActivity through MoreActivity.startParentActivity with a bundle whose title and tip
 * keys match what UseTipActivity reads; the tip text comes from the use_tip string resource.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.view.View;

import com.dormerel.highteach.R;

final class UseTipClickListener implements View.OnClickListener {
	final MoreActivity activity;
	UseTipClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		Bundle b = new Bundle();
		b.putString("title", "注意事项");
		b.putString("tip", activity.getResources().getString(R.string.use_tip));
		activity.startParentActivity(b, UseTipActivity.class);
	}
}
