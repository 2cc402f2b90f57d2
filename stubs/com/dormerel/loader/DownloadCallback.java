// Stand-in for the maker's points/offers service (com.dormerel.loader), which is not available to
// this build. The callback through which a points request answers.
package com.dormerel.loader;

public interface DownloadCallback {
	/** The service's points balance. The stand-in PointsManager never reports one. */
	void onPointsResult(int points);

	/** The request failed or was refused. */
	void onPointsFailed();
}
