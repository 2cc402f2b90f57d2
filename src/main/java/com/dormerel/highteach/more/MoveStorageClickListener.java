/*
 * Clears the new-badge flag, then starts LoadPathsTask on a fresh thread to build the chooser
 * list; if paths is null only the flag changes.
 */
package com.dormerel.highteach.more;

import android.view.View;

final class MoveStorageClickListener implements View.OnClickListener {
	MoreActivity activity;
	MoveStorageClickListener(MoreActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		activity.prefs.edit().putBoolean("more_move0413", false).commit();
		if(activity.paths != null){
			new Thread(new LoadPathsTask(activity)).start();
		}
	}
}
