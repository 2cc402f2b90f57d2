/*
 * Click handler that closes its owning CommonDialog through dismiss(); showCommon uses it for the
 * cancel button.
 */
package com.dormerel.highteach.common;

import android.view.View;

final class CancelListener implements View.OnClickListener{
	final CommonDialog owner;
	CancelListener(CommonDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		 this.owner.dismiss();
	}
	}
