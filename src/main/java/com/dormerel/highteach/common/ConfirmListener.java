/*
 * Click handler that passes the owner's current dialog to onOkClicked and leaves closing to the
 * subclass.
 */
package com.dormerel.highteach.common;

import android.view.View;

final class ConfirmListener implements View.OnClickListener{
	final CommonDialog owner;
	ConfirmListener(CommonDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		 this.owner.onOkClicked(owner.dialog);
	}
	}
