// Stand-in for the maker's points/offers service (com.dormerel.loader: points balance, spending
// and awarding points, offers wall, more apps, feedback, update check), which is not available to
// this build. Nothing is ever granted: a points query answers onPointsFailed() and never a balance,
// spending and awarding are refused with onPointsFailed(), and the show* calls only tell the user
// that the service is not available. The app's own local state ("mypoints" etc.) is untouched here.
package com.dormerel.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class PointsManager {

	private static PointsManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RefreshListener refreshListener;

	private PointsManager() {
	}

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	/**
	 * No balance is available: the callback gets onPointsFailed(), posted to the main thread like
	 * a network answer, so that a loading view shown right after this call is dismissed by it.
	 */
	public void queryPoints(DownloadCallback callback) {
		answerFailed(callback);
	}

	/** Refused: no points account to spend from. */
	public void spendPoints(int points, DownloadCallback callback) {
		answerFailed(callback);
	}

	/** Refused: nothing is granted. */
	public void awardPoints(int points, DownloadCallback callback) {
		answerFailed(callback);
	}

	/** Kept; the offers wall calls its onRefresh() when it "closes". */
	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public static void showOffersWall(Context context) {
		Toast.makeText(context, "积分服务不可用", Toast.LENGTH_SHORT).show();
		// Returning from the offers wall re-queries the points.
		if (instance != null && instance.refreshListener != null) {
			instance.refreshListener.onRefresh();
		}
	}

	public static void showMoreApps(Context context) {
		Toast.makeText(context, "推荐应用服务不可用", Toast.LENGTH_SHORT).show();
	}

	public static void showFeedback(Context context) {
		Toast.makeText(context, "意见反馈服务不可用", Toast.LENGTH_SHORT).show();
	}

	public static void checkUpdate(Context context) {
		Toast.makeText(context, "检查更新服务不可用", Toast.LENGTH_SHORT).show();
	}

	private void answerFailed(final DownloadCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onPointsFailed();
			}
		});
	}
}
