/*
 * OK handler for the download-all dialog. With 10 or more points it starts a run with true as the
 * third argument and the term's entry in termCounts as the unit argument. Otherwise it sends
 * message 5 to open the points screen.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class DownloadSizeDialog extends CommonDialog {
	DownloadSizeDialog(DownloadClickListener listener, Context context) {
		super(context);
		this.owner = listener;
	}

	public final void onOkClicked(Dialog dialog) {
		if (owner.activity.getMyPoints() >= 10)
			owner.activity.startDownload(owner.activity.termCounts[owner.activity.termIndex], owner.activity.termIndex, true, false);
		else
			owner.activity.handler.sendEmptyMessage(5);
		dialog.cancel();
	}

	final DownloadClickListener owner;
}
