/*
 * Opens the dictionary dialog for the word in the tapped row. It records whether playback was
 * running, pauses it, looks up the row's word in the activity's word database and shows the entry
 * it finds.
 */
package com.dormerel.highteach.wys;

import android.view.View;

import com.dormerel.highteach.model.TextLabels;

final class PlayItemMoreClickListener implements View.OnClickListener {

	final PlayListAdapter adapter;
	private final int position;

	PlayItemMoreClickListener(
			PlayListAdapter playListAdapter,
			int position) {
		adapter = playListAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// A button tag equal to pauseTag counts as playing. The stored flag is what the dialog's
		// close listeners check before they resume.
		if (adapter.activity.playPauseButton
				.getTag().toString()
				.equals(adapter.activity.pauseTag)) {
			adapter.activity.wasPlaying = true;
		} else {
			adapter.activity.wasPlaying = false;
		}
		adapter.activity.pausePlayback();
		TextLabels word = adapter.activity.wordDatabase
				.findWordEntry((String) adapter.activity.words
						.get(position));
		adapter.activity.showDictDialog(word);
	}
}
