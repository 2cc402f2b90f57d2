package com.dormerel.highteach.common;

import android.view.View;

/**
 * Closes through dismiss. onOkClicked is never called from this button.
 */
final class CancelListener implements View.OnClickListener{
	final CommonDialog obj;
	CancelListener(CommonDialog obj) {
		this.obj = obj;
	}

	@Override
	public final void onClick(View v) {
		 this.obj.dismiss();
	}
	}
