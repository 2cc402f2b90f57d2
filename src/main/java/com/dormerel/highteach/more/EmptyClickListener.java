/*
 * Click listener whose onClick has no body, so a click on its view has no effect.
 */
package com.dormerel.highteach.more;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	MoreActivity activity;
	EmptyClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {}
}
