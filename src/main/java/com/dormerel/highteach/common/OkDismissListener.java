package com.dormerel.highteach.common;

import android.view.View;

/**
 * Reads obj.dialog at click time and leaves closing to onOkClicked.
 */
final class OkDismissListener implements View.OnClickListener{
	final CommonDialog obj;
	OkDismissListener(CommonDialog obj) {
		this.obj = obj;
	}

	@Override
	public final void onClick(View v) {
		 this.obj.onOkClicked(obj.dialog);
		
	}
	}
