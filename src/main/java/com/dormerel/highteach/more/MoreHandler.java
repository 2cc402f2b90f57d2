/*
 * Runs on the activity's looper and turns worker-thread messages into UI work: 0 means a storage
 * move succeeded, 1 that it failed, and 3 carries the path list for the chooser dialog.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.common.MyListView;

import java.util.ArrayList;

final class MoreHandler extends Handler {
	MoreActivity activity;
	MoreHandler(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// msg.obj is the new directory sent by MovePathTask; if it is absent the current path is
		// kept, and either way the current path is written to rootpath.
		case 0:				
			activity.dismissLoading();
			if(msg.obj != null){
				Constants.currentPath = msg.obj.toString();
			}
			activity.prefs.edit().putString("rootpath", Constants.currentPath).commit();
			activity.showToast("存储位置修改成功");
			break;
		// Sent when copyDirectory reports failure; the old directory is still there because
		// MovePathTask deletes only after a successful copy.
		case 1:
			activity.showToast(activity.getResources().getString(R.string.move_sdcard_error_tip));
			activity.dismissLoading();
			break;
		case 3:
			// The dialog is rebuilt on every message and stored in pathDialog so the cancel row
			// and each item listener can close it.
			if(msg.obj != null){
				ArrayList pathList = (ArrayList) msg.obj;
				View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_choose_path,
						null);
				activity.pathDialog = new Dialog(activity.context, R.style.commondialog);
				MyListView listView = (MyListView) dialogView.findViewById(R.id.commondialog_listview);
				PathListAdapter adapter = new PathListAdapter(activity);
				adapter.setItems(pathList);
				listView.setAdapter(adapter);
				TextView tv_cancel = (TextView) dialogView.findViewById(R.id.commondialog_tv_cancel);
				tv_cancel.setOnClickListener(new CancelDialogClickListener(activity));
				activity.pathDialog.setContentView(dialogView);
				activity.pathDialog.show();
			}
			break;
		default:
			break;
		}
	}

}
