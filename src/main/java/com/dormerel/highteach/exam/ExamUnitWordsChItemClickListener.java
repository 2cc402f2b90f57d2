/*
 * Opens a downloaded word unit in WordsPlayerActivity, or asks to download it through
 * confirmDownload. Before opening, it stores the index per term under an examch_ key and in
 * savedPosition. It then builds a Bundle whose word path includes the UDID prefix from AppUtils.
 */
package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

final class ExamUnitWordsChItemClickListener implements AdapterView.OnItemClickListener {
	final ExamUnitWordsChActivity activity;
	
	ExamUnitWordsChItemClickListener(ExamUnitWordsChActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		if (activity.isUnitDownloaded(activity.termIndex, index)) {
			activity.prefs.edit().putInt("examch_" + activity.termIndex, index).commit();
			activity.savedPosition = index;
			Bundle b = new Bundle();
			b.putInt("termIndex", activity.termIndex);
			b.putInt("unitIndex", index);
			b.putString("unitName", activity.unitTitles[index]);
			// Example: prefix P, term 1, unit 3 gives currentPath + "/examwordchP1_3".
			b.putString("wordPath", Constants.currentPath + "/examwordch" 
					+ AppUtils.getUdidPrefix(activity.context, activity.prefs) + activity.termIndex + "_" + index);
			// Compared with ExamUnitItemClickListener, termAddValue and termTag are 600 and 5
			// instead of 10 and 2.
			b.putInt("termAddValue", 600);
			b.putInt("wordRawId", activity.getUnitRawResId(index));
			b.putInt("termTag", 5);
			activity.startActivityWith(b, WordsPlayerActivity.class);
		} else {
			activity.confirmDownload(index, false);
		}
	}
}
