/*
 * Confirm button of the pay dialog: applies the same checks as the done-key listener (non-empty,
 * numeric, 1 to 100 inclusive) before calling PointsActivity.startPay and closing the dialog.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class PayOkClickListener implements View.OnClickListener {
		
		private final EditText et;
		private final Dialog dialog;
		final PointsActivity activity;
		PayOkClickListener(PointsActivity activity, EditText et, Dialog dialog){
			super();
			this.activity = activity;
			this.et = et;
			this.dialog = dialog;
		}
		
		@Override
		public final void onClick(final View v) {
			String value = et.getText().toString().trim();
			if (value.length() == 0) {
				activity.showToast("请输入金额");
			} else {
				float tValue;
				try {
					tValue = Float.valueOf(value);
				} catch (Exception e) {
					activity.showToast("请输入正确的金额");
					return;
				}
				if (tValue < 1) {
					activity.showToast("金额至少1元");
				} else if (tValue > 100) {
					activity.showToast("最多充值100元");
				} else {
					// The trimmed text, not the parsed float, is passed on, so startPay parses it
					// a second time.
					activity.startPay(value);
					dialog.cancel();
				}
			}
		}
	}
