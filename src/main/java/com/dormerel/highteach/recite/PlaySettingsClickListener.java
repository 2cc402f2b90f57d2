/*
 * Saves the settings dialog's choices to preferences when its confirm button is clicked, then has
 * the player reapply them. Each of four radio groups maps its checked button to one preference
 * value, and a group with nothing checked leaves its preference unchanged. The click ends by
 * resetting the timer count, closing the dialog and sending message 8, which PlayHandler answers
 * by reloading fonts and resuming playback if it was playing.
 */
package com.dormerel.highteach.recite;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.dormerel.highteach.R;

/**
 * 对话框保存朗读设置
 *
 * 确认保存朗读的设置字体、字号、考试模式、定时播放时间
 *
 */
final class PlaySettingsClickListener implements View.OnClickListener {

    final RecitePlayerActivity activity;
    private final View rootView;
    private final Dialog dialog;

    PlaySettingsClickListener(RecitePlayerActivity activity, View rootView,final Dialog dialog) {
        this.activity = activity;
        this.rootView = rootView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        int checkedRadio = ((RadioGroup) rootView.findViewById(R.id.playdialog_rg_font))
                .getCheckedRadioButtonId();
        switch (checkedRadio) {
            case R.id.playdialog_font01:
                // Each choice is written with its own synchronous commit.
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

        checkedRadio = ((RadioGroup) rootView
                .findViewById(R.id.playdialog_rg_size)).getCheckedRadioButtonId();
        switch (checkedRadio) {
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

        checkedRadio = ((RadioGroup) rootView.findViewById(R.id.playdialog_rg_play_style))
                .getCheckedRadioButtonId();
        switch (checkedRadio) {
            case R.id.playdialog_playstyle01:
                // PlayHandler reads playexam 0 as pausing after a lesson and 1 as restarting it,
                // and each choice here also sets the player's looping flag to match.
                activity.prefs.edit().putInt("playexam", 0).commit();
                //播放模式：设置播放器为普通模式
                activity.player.setLooping(false);
                break;
            case R.id.playdialog_playstyle02:
                activity.prefs.edit().putInt("playexam", 1).commit();
                //考试模式：设置播放器为考试模式
                activity.player.setLooping(true);
                break;
            default:
                break;
        }

        checkedRadio = ((RadioGroup) rootView.findViewById(R.id.playdialog_rg_time))
                .getCheckedRadioButtonId();
        switch (checkedRadio) {
            case R.id.playdialog_time01:
                // Minutes for the stop timer. -1 turns the timer off, since PlayHandler skips
                // accumulation when it reads -1.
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
        // Clearing playedTime makes a new limit count from zero rather than include time played
        // under the old one.
        activity.playedTime = 0;
        dialog.cancel();
        activity.handler.sendEmptyMessage(8);
    }
}
