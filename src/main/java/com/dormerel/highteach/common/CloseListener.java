/*
 * Click handler for showCommonAligned's cancel button; it closes the owner through dismiss().
 */
package com.dormerel.highteach.common;

import android.view.View;

final class CloseListener implements View.OnClickListener{
	final CommonDialog owner;
	CloseListener(CommonDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		 this.owner.dismiss();
	}
	}
