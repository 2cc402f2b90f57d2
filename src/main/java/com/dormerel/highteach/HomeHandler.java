/*
 * Finishes home startup when HomeInitTask's delayed message arrives: hides the start layout, calls
 * the activity's onClick with the main bar's click layout, sets the new-feature badges from
 * preference flags, shows a one-time version tip, checks the app package and queries points when
 * fewer than 3 are stored.
 */
package com.dormerel.highteach;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.Constants;
import com.dormerel.loader.PointsManager;

final class HomeHandler extends Handler {
    final HomeGroupActivity activity;

    HomeHandler(HomeGroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
        // splash delay elapsed
        case Constant.MSG_DISPLAY_START_IMAGE: {
            activity.startLayout.setVisibility(View.GONE);
            activity.onClick(activity.findViewById(R.id.base_bar_main_clicklayout));
            // Once any night_day value other than 0 is stored, the night badge flag is cleared for
            // good, so the badge below stays hidden.
            if(activity.prefs.getInt("night_day", 0) != 0) {
                activity.prefs.edit().putBoolean("update_click_night", false).commit();
            }

            if(activity.prefs.getBoolean("update_click_night", true)) {
                activity.nightNewIcon.setVisibility(View.VISIBLE);
            }
            else {
                activity.nightNewIcon.setVisibility(View.GONE);
            }

            if(activity.prefs.getBoolean("update_click_version02", true)) {
                activity.versionNewIcon.setVisibility(View.VISIBLE);
            }
            else {
                activity.versionNewIcon.setVisibility(View.GONE);
            }

            // HomeInitTask clears firstopenstart15 before posting this message, so the first
            // condition already holds on first launch; this branch only shows the badge and never
            // hides it.
            if(!activity.prefs.getBoolean("firstopenstart15", true) && activity.prefs.getBoolean("exam_bottom1109", true)) {
                activity.examBottomNewIcon.setVisibility(View.VISIBLE);
            }

            // The tip appears once, since the key is cleared right after.
            if(activity.prefs.getBoolean(Constants.versionTipKey, true)) {
                activity.showUpdateMessage(activity.getResources().getString(R.string.change_version_tip), "我知道了");
                activity.prefs.edit().putBoolean(Constants.versionTipKey, false).commit();
            }

            activity.verifyAppPackage();
            // Points are queried only while the stored count is below 3; an unset value counts as
            // 0.
            if(activity.prefs.getInt("mypoints", 0) < 3) {
                PointsManager.getInstance(activity).queryPoints(activity);
            }
            break;
        }
        default:
            break;
        }

    }
}
