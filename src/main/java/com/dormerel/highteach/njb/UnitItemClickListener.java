/*
 * Handles a tap on a unit row. A downloaded unit is recorded as the term's last unit and opened in
 * WordsPlayerActivity with a bundle locating its files. A unit not yet downloaded opens the
 * download dialog instead.
 */
package com.dormerel.highteach.njb;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
    final NjbUnitActivity activity;

    UnitItemClickListener(NjbUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.activity.isUnitDownloaded(this.activity.termIndex, position)) {
            // Saving under njb_ plus the term index, and setting lastUnit, lets UnitListAdapter
            // highlight this row when the list is redrawn.
            this.activity.prefs.edit().putInt("njb_" + this.activity.termIndex, position).commit();
            this.activity.lastUnit = position;
            Bundle b = new Bundle();
            b.putInt("termIndex", this.activity.termIndex);
            b.putInt("unitIndex", position);
            b.putString("unitName", this.activity.unitTitles[position]);
            // Joins the current path, the device prefix and the term and unit: term 2, unit 3 ends
            // in njb_unit, the prefix, then 2_3.
            b.putString("wordPath", Constants.currentPath + "/njb_unit" + AppUtils.getUdidPrefix(this.activity.context, this.activity.prefs) + this.activity.termIndex + "_" + position);
            b.putInt("termAddValue", 300);
            b.putInt("wordRawId", this.activity.getWordResId(position));
            b.putInt("termTag", 1);
            this.activity.startActivityWith(b, WordsPlayerActivity.class);
            return;
        }
        this.activity.showDownloadDialog(position, false);
    }
}
