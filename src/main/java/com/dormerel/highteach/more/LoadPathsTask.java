/*
 * Background job that turns each path in MoreActivity.paths into a TitledItem titled with the path
 * and subtitled with its free-space text.
 */
package com.dormerel.highteach.more;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.model.TitledItem;

import java.util.ArrayList;

final class LoadPathsTask implements Runnable {
	MoreActivity activity;
	LoadPathsTask(MoreActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		ArrayList paths = new ArrayList<>();
		for(int i = 0 ; i < activity.paths.size(); i++){
			TitledItem pathItem = new TitledItem();
			pathItem.setTitle((String) activity.paths.get(i));
			String subTitle = AppUtils.getFreeSpaceText((String) activity.paths.get(i));
			pathItem.setSubtitle(subTitle);
			paths.add(pathItem);
		}
		// Message 3 carries the finished list to MoreHandler, which builds the chooser dialog on
		// the handler's looper rather than on this worker thread.
		activity.handler.obtainMessage(3, paths).sendToTarget();
	}
}
