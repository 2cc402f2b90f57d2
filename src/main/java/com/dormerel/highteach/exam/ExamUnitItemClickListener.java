/*
 * Handles taps on an exam unit row. A unit that is not yet downloaded opens the download dialog. A
 * downloaded one is saved as the last used unit and opened by term: terms up to 3 go to
 * WordsPlayerActivity with a word path and audio resource, and later terms go to
 * ListenPlayerActivity with only term, unit and name.
 */
package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

final class ExamUnitItemClickListener implements AdapterView.OnItemClickListener {
	ExamUnitActivity activity;
	
	ExamUnitItemClickListener(ExamUnitActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		if (!activity.isUnitDownloaded(activity.termIndex, index)) {
			activity.showDownloadDialog(index, false);
		} else {
			// The index is kept per term under a key such as exam_2 and copied into savedPosition,
			// which ExamUnitAdapter uses to highlight the row.
			activity.prefs.edit().putInt("exam_" + activity.termIndex, index).commit();
			activity.savedPosition = index;
			Bundle b = new Bundle();
			b.putInt("termIndex", activity.termIndex);
			b.putInt("unitIndex", index);
			b.putString("unitName", activity.unitTitles[index]);
			if (activity.termIndex <= 3) {
				// Example: term 2, unit 4 gives currentPath + "/exam2_4".
				b.putString("wordPath", Constants.currentPath + "/exam" + activity.termIndex + "_" + index);
				b.putInt("termAddValue", 10);
				b.putInt("wordRawId", activity.getAudioResId(index));
				b.putInt("termTag", 2);
				activity.startActivityWith(b, WordsPlayerActivity.class);
			} else {
				activity.startActivityWith(b, ListenPlayerActivity.class);
			}
		}
	}
}
