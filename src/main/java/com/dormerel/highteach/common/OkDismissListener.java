package com.dormerel.highteach.common;

import android.view.View;

/**
 * Reads owner.dialog at click time and leaves closing to onOkClicked.
 */
final class OkDismissListener implements View.OnClickListener{
	final CommonDialog owner;
	OkDismissListener(CommonDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		 this.owner.onOkClicked(owner.dialog);
		
	}
	}
