/*
 * Worker-thread job that copies the current data directory to the chosen one; only after a
 * successful copy does it delete the old directory and send message 0 with the new path, otherwise
 * message 1.
 */
package com.dormerel.highteach.more;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;

final class MovePathTask implements Runnable {
	MoreActivity activity;
	private final String directory;
	MovePathTask(MoreActivity activity, String directory) {
		super();
		this.activity = activity;
		this.directory = directory;
	}

	@Override
	public final void run() {
		if(AppUtils.copyDirectory(Constants.currentPath, directory)){
			AppUtils.deleteRecursively(Constants.currentPath);
			activity.handler.obtainMessage(0, directory).sendToTarget();
		}else{
			activity.handler.sendEmptyMessage(1);
		}
	}
}
