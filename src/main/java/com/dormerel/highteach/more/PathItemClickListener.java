/*
 * Handles a tap on one volume in the chooser: closes the dialog, and if that volume's
 * wordshighteach folder differs from the current path, shows a cancelable loading message and
 * starts MovePathTask on a new thread.
 */
package com.dormerel.highteach.more;

import android.view.View;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.model.TitledItem;

final class PathItemClickListener implements View.OnClickListener {
	final PathListAdapter adapter;
	private final TitledItem pathInfo;
	PathItemClickListener(PathListAdapter adapter, TitledItem pathInfo){
		super();
		this.adapter = adapter;
		this.pathInfo = pathInfo;
	}
	@Override
	public final void onClick(final View v) {
		adapter.activity.pathDialog.cancel();
		String path = pathInfo.getTitle() + "/wordshighteach";
		String cpath = Constants.currentPath;
		// Picking the volume already in use only closes the dialog and starts no copy.
		if(!path.equals(cpath)){ 
			String loadingTip = "正在移动已下载文件的存储位置，请稍候...";
			int count = AppUtils.countFiles(Constants.currentPath);
			// More than 30 files selects the longer waiting message; exactly 30 keeps the short
			// one.
			if(count>30) loadingTip = "正在移动已下载文件的存储位置，文件数量较多时，花费时间稍长，请耐心等待...";
			adapter.activity.showCancelableLoading(loadingTip);
			new Thread(new MovePathTask(adapter.activity, path)).start();
		}
	}
}
