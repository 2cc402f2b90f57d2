/*
 * Opens a downloaded new-words unit in WordsPlayerActivity after saving it as the term's last used
 * unit, in preferences and in savedPosition so the list highlights it. A unit that is not
 * downloaded gets the download dialog instead.
 */
package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

final class ExamWordsNewUnitClickListener implements AdapterView.OnItemClickListener
{
    final ExamUnitWordsNewActivity activity;

    ExamWordsNewUnitClickListener(ExamUnitWordsNewActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if(activity.isUnitDownloaded(activity.currentTerm, position))
        {
            // The key is per term, for example "examnew_1" for term 1. commit writes
            // synchronously, before the player starts.
            activity.prefs.edit().putInt("examnew_" + activity.currentTerm, position).commit();
            activity.savedPosition = position;
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", activity.currentTerm);
            bundle.putInt("unitIndex", position);
            bundle.putString("unitName", activity.unitTitles[position]);
            // For term 1, unit 3, the path ends in "/examwordnew", then the device prefix, then
            // "1_3".
            bundle.putString("wordPath", Constants.currentPath + "/examwordnew" + AppUtils.getUdidPrefix(activity.context, activity.prefs) + activity.currentTerm + "_" + position);
            bundle.putInt("termAddValue", 400);
            bundle.putInt("wordRawId", activity.getResourceId(position));
            bundle.putInt("termTag", 3);
            activity.startActivityWith(bundle, WordsPlayerActivity.class);
        } else
        {
            activity.showDownloadDialog(position, false);
        }
    }
}
