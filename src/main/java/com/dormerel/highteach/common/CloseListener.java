package com.dormerel.highteach.common;

import android.view.View;

/**
 * Closes through CommonDialog.dismiss, without calling onOkClicked at all.
 */
final class CloseListener implements View.OnClickListener{
	final CommonDialog obj;
	CloseListener(CommonDialog obj) {
		this.obj = obj;
	}

	@Override
	public final void onClick(View v) {
		 this.obj.dismiss();
	}
	}
