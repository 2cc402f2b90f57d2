package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

/**
 * Opens a downloaded duanyu unit in WordsPlayerActivity. If it is missing, it prompts for a
 * download.
 */
final class DuanyuUnitItemClickListener implements AdapterView.OnItemClickListener
{
    final DuanyuUnitActivity activity;

    DuanyuUnitItemClickListener(DuanyuUnitActivity activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(activity.isUnitDownloaded(activity.termIndex, i))
        {
            // Stores the unit per term under "duanyu_<term>" (e.g. "duanyu_0"); savedUnit drives
            // the list highlight.
            activity.prefs.edit().putInt((new StringBuilder("duanyu_")).append(activity.termIndex).toString(), i).commit();
            activity.savedUnit = i;
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", activity.termIndex);
            bundle.putInt("unitIndex", i);
            bundle.putString("unitName", activity.unitTitles[i]);
            // Example: term 0, unit 2 gives currentPath + "/duanyu" + the getUdidPrefix result +
            // "0_2".
            bundle.putString("wordPath", (new StringBuilder(String.valueOf(Constants.currentPath))).append("/duanyu").append(AppUtils.getUdidPrefix(activity.context, activity.prefs)).append(activity.termIndex).append("_").append(i).toString());
            // The new exam word list sends 400 and tag 3 here instead.
            bundle.putInt("termAddValue", 500);
            bundle.putInt("wordRawId", activity.getUnitRawId(i));
            bundle.putInt("termTag", 4);
            activity.startActivityWith(bundle, WordsPlayerActivity.class);
        } else
        {
            activity.showDownloadPrompt(i, false);
        }
    }
}
