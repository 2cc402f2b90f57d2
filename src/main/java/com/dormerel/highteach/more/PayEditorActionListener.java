/*
 * Validates the top-up amount when the keyboard's done action fires on the pay dialog's field:
 * empty, non-numeric, below 1 or above 100 each show a toast, otherwise PointsActivity.startPay
 * runs with the trimmed text and the dialog closes.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class PayEditorActionListener implements TextView.OnEditorActionListener {
		
		private final EditText et;
		private final Dialog dialog;
		final PointsActivity activity;
		PayEditorActionListener(PointsActivity activity, EditText et, Dialog dialog){
			super();
			this.activity = activity;
			this.et = et;
			this.dialog = dialog;
		}
		
		@Override
		public final boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Returning false in every path lets the TextView still apply its default handling of
			// the action.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				String value = et.getText().toString().trim();
				if (value.length() == 0) {
					activity.showToast("请输入金额");
				} else {
					float tValue;
					try {
						tValue = Float.valueOf(value);
					} catch (Exception e) {
						activity.showToast("请输入正确的金额");
						return false;
					}
					// Both bounds are inclusive, e.g. 0.5 is rejected while 1 and 100.0 pass.
					if (tValue < 1) {
						activity.showToast("金额至少1元");
					} else if (tValue > 100) {
						activity.showToast("金额最多100元");
					} else {
						activity.startPay(value);
						dialog.cancel();
					}
				}
			}
			return false;
		}
	}
