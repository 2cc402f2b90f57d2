package com.dormerel.highteach.common;

import android.view.View;

/**
 * 先退出再执行一个回调方法
 */
final class DismissConfirmListener implements View.OnClickListener{
	final CommonDialog obj;
	DismissConfirmListener(CommonDialog obj) {
		this.obj = obj;
	}

	@Override
	public final void onClick(View v) {
		 // Cancel runs first, so onOkClicked receives an already closed dialog.
		 this.obj.dialog.cancel();
		 this.obj.onOkClicked(obj.dialog);
	}
	}
