/*
 * Background job that fetches one unit, or each unfinished unit of a term, as a text file and an
 * audio file through downloadUnitFiles. It brackets the work with handler messages: 1 carries the
 * expected byte total first, and 13 carries unitIndex and downloadAll last.
 */
package com.dormerel.highteach.wys;

import android.os.Message;

final class DownloadTask implements Runnable {

	final WysUnitActivity activity;
	private boolean downloadAll;
	private int unitIndex;
	private int termIndex;
	private boolean reDownload;

	public DownloadTask(WysUnitActivity activity, int unitIndex,
			int termIndex, boolean downloadAll, boolean reDownload) {

		this.activity = activity;
		this.unitIndex = unitIndex;
		this.downloadAll = downloadAll;
		this.termIndex = termIndex;
		this.reDownload = reDownload;
	}

	@Override
	public final void run() {

		activity.failedCount = 0;

		Message msg = new Message();
		msg.what = 1;
		if (downloadAll) {

			msg.obj = activity.totalBytes;
			activity.handler.sendMessage(msg);

			// 下载所有未下载文件
			for (int j = 0; j < unitIndex; j++) {

				if (activity.isUnitComplete(termIndex, j)) {
					continue;
				}
				boolean result = activity.downloadUnitFiles("/unittext",
						"/wys_unittext", termIndex, j, false);
				boolean result2 = activity.downloadUnitFiles("/unit",
						"/wys_unit", termIndex, j, false);

				// 下载成功，扣除积分
				if (result && result2) {
					// Points are spent only when both of a unit's files succeed and this is not a
					// re-download.
					if (!reDownload) {
						activity.awardDownloadPoints();
					}
				}
			}

		} else {
			msg.obj = activity.unitSizes[termIndex][unitIndex];
			activity.handler.sendMessage(msg);

			boolean result = activity.downloadUnitFiles("/unittext",
					"/wys_unittext", termIndex, unitIndex, reDownload);
			boolean result2 = activity.downloadUnitFiles("/unit", "/wys_unit",
					termIndex, unitIndex, reDownload);

			if (result && result2) {

				if (!reDownload) {
					activity.awardDownloadPoints();
				}
			}
		}

		Message endMsg = new Message();
		endMsg.what = 13;
		endMsg.arg1 = unitIndex;
		endMsg.obj = downloadAll;
		activity.handler.sendMessage(endMsg);
	}
}
