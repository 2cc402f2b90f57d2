/*
 * Handles taps on a duanyu unit. A downloaded unit is saved as the term's last used unit, both in
 * preferences and in savedUnit, then opened in WordsPlayerActivity with a bundle describing where
 * its words live. A unit that is not downloaded gets the download prompt instead.
 */
package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

final class DuanyuUnitItemClickListener implements AdapterView.OnItemClickListener
{
    final DuanyuUnitActivity activity;

    DuanyuUnitItemClickListener(DuanyuUnitActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if(activity.isUnitDownloaded(activity.termIndex, position))
        {
            // The key is per term, for example "duanyu_2" for term 2. commit writes synchronously,
            // before the player is started.
            activity.prefs.edit().putInt("duanyu_" + activity.termIndex, position).commit();
            activity.savedUnit = position;
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", activity.termIndex);
            bundle.putInt("unitIndex", position);
            bundle.putString("unitName", activity.unitTitles[position]);
            // For term 2, unit 5, the path ends in "/duanyu", then the device prefix, then "2_5".
            bundle.putString("wordPath", Constants.currentPath + "/duanyu" + AppUtils.getUdidPrefix(activity.context, activity.prefs) + activity.termIndex + "_" + position);
            bundle.putInt("termAddValue", 500);
            bundle.putInt("wordRawId", activity.getUnitRawId(position));
            bundle.putInt("termTag", 4);
            activity.startActivityWith(bundle, WordsPlayerActivity.class);
        } else
        {
            activity.showDownloadPrompt(position, false);
        }
    }
}
