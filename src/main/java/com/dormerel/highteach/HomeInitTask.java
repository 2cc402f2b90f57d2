/*
 * Runs home startup in the background: installs three databases, loads the shared counter into
 * sharedIndex, then schedules the splash-dismiss message on the activity's handler.
 */
package com.dormerel.highteach;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DbInitializer;

final class HomeInitTask implements Runnable {
    final HomeGroupActivity activity;

    HomeInitTask(HomeGroupActivity activity) {
    	super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A failure in any step skips the steps after it, but it is only printed, so the start
        // message is still scheduled.
        try {
        	DbInitializer.installDictionary(this.activity);
        	DbInitializer.installPracticeDictionary(this.activity);
        	DbInitializer.installBookDatabase(this.activity);
            HomeGroupActivity.sharedIndex = AppUtils.readCounter();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The delay is 1800 ms normally and 3000 ms on the first open, when the flag is then
        // cleared; null prefs keep 1800.
        int delayMills = 1800;
        if(activity.prefs != null && activity.prefs.getBoolean("firstopenstart15", true)) {
            delayMills = 3000;
            activity.prefs.edit().putBoolean("firstopenstart15", false).commit();
        }

        activity.handler.sendEmptyMessageDelayed(Constant.MSG_DISPLAY_START_IMAGE, delayMills);
    }
}
