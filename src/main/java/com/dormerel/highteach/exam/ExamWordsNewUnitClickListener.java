package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

/**
 * Opens a downloaded unit of the new exam word list in WordsPlayerActivity. If the unit is not on
 * disk, it offers the download instead.
 */
final class ExamWordsNewUnitClickListener implements AdapterView.OnItemClickListener
{
    final ExamUnitWordsNewActivity activity;

    ExamWordsNewUnitClickListener(ExamUnitWordsNewActivity activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(activity.isUnitDownloaded(activity.currentTerm, i))
        {
            // Stores the tapped unit per term under "examnew_<term>" (e.g. "examnew_2" for term
            // 2), so the list can highlight it later.
            activity.prefs.edit().putInt((new StringBuilder("examnew_")).append(activity.currentTerm).toString(), i).commit();
            activity.savedPosition = i;
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", activity.currentTerm);
            bundle.putInt("unitIndex", i);
            bundle.putString("unitName", activity.unitTitles[i]);
            // Example: term 1, unit 3 gives currentPath + "/examwordnew" + the getUdidPrefix
            // result + "1_3".
            bundle.putString("wordPath", (new StringBuilder(String.valueOf(Constants.currentPath))).append("/examwordnew").append(AppUtils.getUdidPrefix(activity.context, activity.prefs)).append(activity.currentTerm).append("_").append(i).toString());
            // The duanyu list sends 500 and tag 4 here instead.
            bundle.putInt("termAddValue", 400);
            bundle.putInt("wordRawId", activity.getResourceId(i));
            bundle.putInt("termTag", 3);
            activity.startActivityWith(bundle, WordsPlayerActivity.class);
        } else
        {
            activity.showDownloadDialog(i, false);
        }
    }
}
