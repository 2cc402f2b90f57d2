/*
 * Click handler for showContent's OK button; it cancels the owner's dialog without calling
 * onOkClicked.
 */
package com.dormerel.highteach.common;

import android.view.View;

final class HideListener implements View.OnClickListener{
	final CommonDialog owner;
	HideListener(CommonDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		 this.owner.dialog.cancel();
	}
	}
