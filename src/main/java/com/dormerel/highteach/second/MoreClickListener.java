/*
 * Handler for a row's more button. It records whether playback was running by comparing the play
 * button's tag with pauseTag, pauses playback, and opens the dictionary entry for that row's word.
 * The dismiss listeners later read wasPlaying to decide whether to resume.
 */
package com.dormerel.highteach.second;

import android.view.View;

final class MoreClickListener implements android.view.View.OnClickListener {
	MoreClickListener(WordsListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		if (adapter.activity.playButton.getTag().toString().equals(adapter.activity.pauseTag))
			adapter.activity.wasPlaying = true;
		else
			adapter.activity.wasPlaying = false;
		adapter.activity.pausePlayback();
		adapter.activity.showWordDialog(adapter.activity.database.findWordEntry((String) adapter.activity.words.get(position)));
	}

	final WordsListAdapter adapter;
	private final int position;
}
