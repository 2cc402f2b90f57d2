/*
 * Apply button of the play settings dialog. It reads the checked button of four radio groups and
 * writes each choice to the activity's preferences, committing each value on its own. It then
 * cancels the dialog and sends message 8, so PlayerHandler reloads text settings, refreshes the
 * list and resumes playback if it was running.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.highteach.R;

final class PlaySettingsClickListener implements android.view.View.OnClickListener {
	PlaySettingsClickListener(WordsPlayerActivity activity, View view, Dialog dialog) {
		this.activity = activity;
		rootView = view;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		// Font choices map to 0, 1 or 2 under textfont01. An id that matches no case, such as -1
		// when nothing is checked, leaves the stored value unchanged.
		switch (((RadioGroup) rootView.findViewById(R.id.playdialog_rg_font)).getCheckedRadioButtonId()) {
		case R.id.playdialog_font01:
			activity.prefs.edit().putInt("textfont01", 0).commit();
			break;
		case R.id.playdialog_font02:
			activity.prefs.edit().putInt("textfont01", 1).commit();
			break;
		case R.id.playdialog_font03:
			activity.prefs.edit().putInt("textfont01", 2).commit();
			break;
		}

		// The four size choices are stored under textsize04 as 15, 17, 19 or 21.
		switch (((RadioGroup) rootView.findViewById(R.id.playdialog_rg_size)).getCheckedRadioButtonId()) {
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
		}

		// playexam 0 plays once and 1 loops. The player's looping is changed now as well, and
		// PlayerHandler's message 202 reads the same key at the end of playback.
		switch (((RadioGroup) rootView.findViewById(R.id.playdialog_rg_play_style)).getCheckedRadioButtonId()) {
		case R.id.playdialog_playstyle01:
			activity.prefs.edit().putInt("playexam", 0).commit();
			activity.player.setLooping(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.prefs.edit().putInt("playexam", 1).commit();
			activity.player.setLooping(true);
			break;
		}

		// play_time is in minutes, and -1 turns the timer off. PlayerHandler stops playback once
		// playbackTime reaches the setting times 60000 ms, so 20 gives 1,200,000.
		switch (((RadioGroup) rootView.findViewById(R.id.playdialog_rg_time)).getCheckedRadioButtonId()) {
		case R.id.playdialog_time01:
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
		}

		// Clears the timer's running total so a newly chosen limit counts from zero.
		activity.playbackTime = 0L;
		dialog.cancel();
		activity.handler.sendEmptyMessage(8);
	}

	final WordsPlayerActivity activity;
	private final View rootView;
	private final Dialog dialog;
}
