/*
 * Click handler that cancels the owner's dialog first, then calls onOkClicked with that same
 * closed dialog.
 */
package com.dormerel.highteach.common;

import android.view.View;

/**
 * 先退出再执行一个回调方法
 */
final class DismissConfirmListener implements View.OnClickListener{
	final CommonDialog owner;
	DismissConfirmListener(CommonDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		 this.owner.dialog.cancel();
		 this.owner.onOkClicked(owner.dialog);
	}
	}
