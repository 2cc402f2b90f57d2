/*
 * Runs on the UI thread and handles messages for the words player. Message 100 follows the word
 * loader and binds the list, and 201 carries playback ticks that move the highlight, scroll the
 * list and run the sleep timer. Message 202 handles the end of playback by play mode, 200 replaces
 * the notes, 8 applies saved settings and 110 closes the loading view. Any exception inside a case
 * is caught and dropped.
 */
package com.dormerel.highteach.second;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;

final class PlayerHandler extends Handler {
	PlayerHandler(WordsPlayerActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		try {
			int index;
			int currentTime;
			int setting;
			switch (message.what) {
			case 8:
				activity.loadTextSettings();
				activity.adapter.notifyDataSetChanged();
				if (activity.wasPlaying)
					activity.startPlayback();
				break;
			case 100:
				activity.dismissLoading();
				if (activity.flipIndex == 0)
					activity.showPlayTip();
				if (activity.wordTimes.size() > 0) {
					// The bar's maximum is the last word's start plus 10000, so a last start of
					// 62000 gives 72000. The sleep timer adds the same figure for each pass.
					activity.seekBar.setMax(((Integer) activity.wordTimes.get(activity.wordTimes.size() - 1)).intValue() + 10000);
					activity.seekBar.setProgress(0);
				}
				// The flipper holds two list views. flipIndex % 2 picks the one that gets the data
				// and is shown, so a flipIndex of 3 uses child 1.
				activity.listView = (ListView) activity.flipper.getChildAt(activity.flipIndex % 2);
				activity.listView.setDivider(activity.lineDrawable);
				activity.setupListView(activity.listView);
				activity.flipper.setDisplayedChild(activity.flipIndex % 2);
				break;
			case 110:
				activity.dismissLoading();
				activity.loadTextSettings();
				break;
			case 200:
				// Existing notes are cleared in place before the reference is replaced by obj, so
				// a null obj leaves the list empty.
				if (activity.notes.size() > 0)
					activity.notes.clear();
				if (message.obj != null)
					activity.notes = (ArrayList) message.obj;
				activity.adapter.notifyDataSetChanged();
				break;
			// obj is the play position. The current word is the one that started 0 to 1000
			// earlier; a time of 5400 matches starts 4400 to 5400.
			case 201:
				currentTime = ((Integer) message.obj).intValue();
				activity.seekBar.setProgress(currentTime);
				// Every word that started within the last second matches, so one tick can set
				// lastPosition more than once, and the last match wins.
				for (index = 0; index < activity.wordTimes.size(); index++) {
					int offset = currentTime - ((Integer) activity.wordTimes.get(index)).intValue();
					if (offset >= 0 && offset <= 1000) {
						activity.lastPosition = index;
						activity.adapter.notifyDataSetChanged();
						if (activity.lastPosition == 0)
							activity.listView.setSelection(0);
						// Being near the top re-arms autoPlay, so the end-of-pass check below
						// fires once per pass.
						if (activity.lastPosition < 2)
							activity.autoPlay = true;
						// When the highlight reaches the last visible row, the list scrolls three
						// rows ahead. Both flipIndex branches scroll the same way.
						if (activity.listView != null && activity.lastPosition == activity.listView.getLastVisiblePosition())
							if (activity.flipIndex == 0) {
								if (activity.listView != null)
									activity.listView.smoothScrollToPosition(activity.lastPosition + 3);
							} else if (activity.listView != null)
								activity.listView.smoothScrollToPosition(activity.lastPosition + 3);
						// Sleep timer: add up each full pass and stop once the set minutes are reached
						if (activity.autoPlay && activity.lastPosition == activity.adapter.getCount() - 1) {
							activity.autoPlay = false;
							setting = activity.prefs.getInt("play_time", -1);
							if (setting != -1 && activity.wordTimes.size() > 0) {
								// With a last start of 62000, each pass adds 72000 ms. At a
								// play_time of 20 the limit of 1,200,000 is first reached on pass
								// 17 (1,224,000).
								activity.playbackTime = activity.playbackTime + (((Integer) activity.wordTimes.get(activity.wordTimes
										.size() - 1)).intValue() + 10000);
								if (activity.playbackTime >= setting * 60 * 1000) {
									activity.showPlayButton();
									activity.pausePlayback();
									activity.showToast("\u5B9A\u65F6\u505C\u6B62");
									activity.playbackTime = 0L;
									// This break leaves the for loop, not the switch; the switch's
									// own break follows the loop.
									break;
								}
							}
						}
					}
				}

				break;
			case 202:
				// playexam 0 only shows the play button. A value of 1 moves the list to the top
				// and restarts playback, using the same key PlaySettingsClickListener writes.
				setting = activity.prefs.getInt("playexam", 0);
				if (setting == 0)
					activity.showPlayButton();
				else if (setting == 1) {
					activity.listView.setSelection(0);
					activity.startPlayback();
					activity.showToast("\u91CD\u65B0\u5F00\u59CB\u5FAA\u73AF\u64AD\u653E");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	final WordsPlayerActivity activity;
}
