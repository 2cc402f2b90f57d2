/*
 * On confirm, saves the choices of four radio groups in the dialog to the activity's preferences:
 * font index, text size, play style and play time. The play style is also applied at once to the
 * player's looping. The dialog then closes and message 8 goes to the activity's handler.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.highteach.R;

final class PlayDialogConfirmListener implements View.OnClickListener
{
	final BooksPlayerActivityNew activity;
	private final View view;
	private final Dialog dialog;

	PlayDialogConfirmListener(BooksPlayerActivityNew activity, View view,
			Dialog dialog)
	{
		this.activity = activity;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		// Each group writes only when one of its listed buttons is checked; if none is checked,
		// the stored value stays as it was.
		switch (((RadioGroup) view.findViewById(R.id.playdialog_rg_font)).getCheckedRadioButtonId())
		{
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
		switch (((RadioGroup) view.findViewById(R.id.playdialog_rg_size)).getCheckedRadioButtonId())
		{
		case R.id.playdialog_size01:
			// The stored value is the number itself (15, 17, 19 or 21), not an option index like
			// the font group.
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
		switch (((RadioGroup) view.findViewById(R.id.playdialog_rg_play_style)).getCheckedRadioButtonId())
		{
		// Only style 1 loops the current file. Styles 0 and 2 both turn looping off and differ
		// only in the stored playStyle value.
		case R.id.playdialog_playstyle01:
			activity.prefs.edit().putInt("playStyle", 0).commit();
			activity.player.setLooping(false);
			break;
		case R.id.playdialog_playstyle02:
			activity.prefs.edit().putInt("playStyle", 1).commit();
			activity.player.setLooping(true);
			break;
		case R.id.playdialog_playstyle03:
			activity.prefs.edit().putInt("playStyle", 2).commit();
			activity.player.setLooping(false);
			break;
		}
		switch (((RadioGroup) view.findViewById(R.id.playdialog_rg_time)).getCheckedRadioButtonId())
		{
		case R.id.playdialog_time01:
			// The first option stores -1; the others store 20, 40 or 60.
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
		// The play time summed for the stop timer is reset to 0 before the dialog closes and message 8 is posted.
		activity.playbackTime = 0L;
		dialog.cancel();
		// Sent after every commit() has finished, so the handler reads the new values.
		activity.handler.sendEmptyMessage(8);
	}
}
