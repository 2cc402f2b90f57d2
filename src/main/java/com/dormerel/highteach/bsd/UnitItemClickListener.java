/*
 * Handles taps in the unit list. A downloaded unit is remembered as the last one used and opened
 * in WordsPlayerActivity with its term, unit and file path. Any other unit goes to the download
 * confirmation.
 */
package com.dormerel.highteach.bsd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
    final BsdUnitActivity activity;

    UnitItemClickListener(BsdUnitActivity act) {
        this.activity = act;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.isUnitDownloaded(activity.termIndex, position)) {
            // The position is stored per term under "bsd_" plus the term index, and savedUnitIndex
            // makes the adapter highlight that row.
            activity.prefs.edit().putInt("bsd_" + activity.termIndex, position).commit();
            activity.savedUnitIndex = position;
            Bundle bundle = new Bundle();
            bundle.putInt("termIndex", activity.termIndex);
            bundle.putInt("unitIndex", position);
            bundle.putString("unitName", activity.unitTitles[position]);
            // The path has no extension. For example, term 1 unit 3 gives currentPath +
            // "/bsd_unit1_3", the stem of that unit's .mp3 and .pep files.
            bundle.putString("wordPath", Constants.currentPath + "/bsd_unit" + activity.termIndex + "_" + position);
            bundle.putInt("termAddValue", 200);
            bundle.putInt("wordRawId", activity.getUnitResourceId(position));
            bundle.putInt("termTag", 1);
            activity.startActivityWith(bundle, WordsPlayerActivity.class);
        } else {
            // false marks a first download, while the reload icon passes true.
            activity.confirmDownload(position, false);
        }
    }
}
