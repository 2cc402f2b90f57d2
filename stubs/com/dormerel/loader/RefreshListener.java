// Stand-in for the maker's points/offers service (com.dormerel.loader), which is not available to
// this build. Called when the offers wall closes, so that the caller can re-query the points.
package com.dormerel.loader;

public abstract class RefreshListener {
	public abstract void onRefresh();
}
