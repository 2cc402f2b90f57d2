package com.dormerel.highteach.common;

import android.view.View;

/**
 * Only cancels the dialog. onOkClicked is never called from this button.
 */
final class HideListener implements View.OnClickListener{
	final CommonDialog obj;
	HideListener(CommonDialog obj) {
		this.obj = obj;
	}

	@Override
	public final void onClick(View v) {
		 this.obj.dialog.cancel();
	}
	}
