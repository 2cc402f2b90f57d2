package com.dormerel.highteach.common;

import android.view.View;

/**
 * Passes the current dialog to onOkClicked. The dialog stays open.
 */
final class ConfirmListener implements View.OnClickListener{
	final CommonDialog obj;
	ConfirmListener(CommonDialog obj) {
		this.obj = obj;
	}

	@Override
	public final void onClick(View v) {
		 this.obj.onOkClicked(obj.dialog);
	}
	}
