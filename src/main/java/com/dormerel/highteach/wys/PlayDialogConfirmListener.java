/*
 * Applies the player dialog's choices. It reads the checked button of four radio groups (font,
 * text size, play style and timer) and commits each choice as an integer preference. It then
 * resets the played-time counter, closes the dialog and posts message 8, whose handler reloads the
 * text settings, redraws the list and resumes playback if it was running. A group whose checked id
 * matches none of its cases leaves that stored preference unchanged.
 */
package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.highteach.R;

final class PlayDialogConfirmListener implements View.OnClickListener {

	final WysPlayerActivity activity;
	private final View dialogView;
	private final Dialog dialog;

	PlayDialogConfirmListener(WysPlayerActivity wysPlayerActivity,
			View dialogView, Dialog dialog) {
		activity = wysPlayerActivity;
		this.dialogView = dialogView;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// save font
		RadioGroup fontGroup = (RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_font);
		// Fonts are stored as the indices 0 to 2 under "textfont01".
		switch (fontGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_font01:
			activity.prefs.edit().putInt("textfont01", 0).commit();
			break;
		case R.id.playdialog_font02:
			activity.prefs.edit().putInt("textfont01", 1).commit();
			break;
		case R.id.playdialog_font03:
			activity.prefs.edit().putInt("textfont01", 2).commit();
			break;
		default:
			break;
		}
		// save size
		RadioGroup sizeGroup = (RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_size);
		// Sizes are stored as the value itself (15, 17, 19 or 21), not as an index.
		switch (sizeGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_size01:
			activity.prefs.edit().putInt("textsize04", 15).commit();
			break;
		case R.id.playdialog_size02:
			activity.prefs.edit().putInt("textsize04", 17).commit();
			break;
		case R.id.playdialog_size03:
			activity.prefs.edit().putInt("textsize04", 19).commit();
			break;
		case R.id.playdialog_size04:
			activity.prefs.edit().putInt("textsize04", 21).commit();
			break;
		default:
			break;
		}
		// save play style
		RadioGroup styleGroup = (RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_play_style);
		switch (styleGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_playstyle01:
			// playStyle is read by message 202. The player loops only in style 1, which
			// replays.
			activity.prefs.edit().putInt("playStyle", 0).commit();
			// Looping is set on the current player right away, alongside the saved preference, so
			// the new style applies without a reload.
			activity.audioPlayer.setLooping(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.prefs.edit().putInt("playStyle", 1).commit();
			activity.audioPlayer.setLooping(true);
			break;
		case R.id.playdialog_playstyle03:
			activity.prefs.edit().putInt("playStyle", 2).commit();
			activity.audioPlayer.setLooping(false);
			break;
		default:
			break;
		}
		// save play time
		RadioGroup timeGroup = (RadioGroup) dialogView
				.findViewById(R.id.playdialog_rg_time);
		switch (timeGroup.getCheckedRadioButtonId()) {
		case R.id.playdialog_time01:
			// -1 means no timer. The other values are minutes, because message 201 compares the
			// played milliseconds with play_time * 60 * 1000; for example, 20 gives 1,200,000 ms.
			activity.prefs.edit().putInt("play_time", -1).commit();
			break;
		case R.id.playdialog_time02:
			activity.prefs.edit().putInt("play_time", 20).commit();
			break;
		case R.id.playdialog_time03:
			activity.prefs.edit().putInt("play_time", 40).commit();
			break;
		case R.id.playdialog_time04:
			activity.prefs.edit().putInt("play_time", 60).commit();
			break;
		default:
			break;
		}
		// Resetting playedTime makes a newly chosen timer count from zero instead of from time
		// already played.
		activity.playedTime = 0;
		dialog.cancel();
		// Message 8 is handled later on the handler's looper, after this click has returned.
		activity.handler.sendEmptyMessage(8);
	}
}
