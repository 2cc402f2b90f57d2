// Stand-in for the account-points client that reported a deduction to the maker's account server,
// which is not available to this build.
package com.dormerel.highteach.common;

import android.content.Context;

public class SubPointsThread extends Thread {

	public SubPointsThread(Context context, int count) {
		super();
	}

	@Override
	public void run() {
		// No account-points server: nothing is granted or deducted remotely. The caller has
		// already lowered the local PrefUtil points.
	}
}
