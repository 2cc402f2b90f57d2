/*
 * On click, builds a new AdviceDialog bound to this listener and shows the advice_tip string
 * resource with its confirm and cancel button labels.
 */
package com.dormerel.highteach.more;

import android.view.View;

import com.dormerel.highteach.R;

final class AdviceClickListener implements View.OnClickListener {
	MoreActivity activity;
	AdviceClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		new AdviceDialog(this, activity).showCommonAligned(activity.getResources().getString(
				R.string.advice_tip), "只提建议", "取消", false);
	}
}
