/*
 * Applies player events to the activity's shared fields, on the handler's thread, according to the
 * message code. Code 100 finishes setup after loading, and 200 swaps in the sentence text. Code
 * 201 maps the playback position to a highlighted sentence and enforces the stop timer, 202 reacts
 * to the end of a lesson, and 8 reapplies font settings.
 */
package com.dormerel.highteach.recite;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 播放的进度回调.<br/>
 * 1. 设置播放索引跳转到当前播放到的列表位置SeekBar的显示<br/>
 * 2. 播放到可见区域最后一行时向下滚动<br/>
 * 3. 判断是否定时，计时到达时，停止播放<br/>
 * 4. 循环播放模式下重新开始播放。<br/>
 *
 */
final class PlayHandler extends Handler {

	final RecitePlayerActivity activity;

	PlayHandler(RecitePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 8:
			activity.loadFontSettings();
			activity.adapter.notifyDataSetChanged();
			if (activity.playing)
				activity.startPlayback();
			break;
		// Sent when loading finishes. The seek bar spans the last sentence time plus 10000, and
		// the list is the flipper child at currentPage % 2, so pages alternate between two
		// children.
		case 100:
			activity.dismissLoading();
			if (activity.sentenceTimes.size() > 0) {
				activity.seekBar.setMax(activity.sentenceTimes
						.get(activity.sentenceTimes.size() - 1) + 10000);
				activity.seekBar.setProgress(0);
			}
			activity.listView = (ListView) activity.flipper
					.getChildAt(activity.currentPage % 2);
			activity.listView.setDivider(activity.lineDrawable);
			activity.setupListView(activity.listView);
			activity.flipper.setDisplayedChild(activity.currentPage % 2);
			break;
		case 110:
			activity.dismissLoading();
			activity.loadFontSettings();
			break;
		case 200:
			if (activity.sentenceLines.size() > 0) {
				activity.sentenceLines.clear();
			}
			// A null payload leaves the list cleared, so the adapter shows no lines.
			if (msg.obj != null) {
				activity.sentenceLines = (ArrayList<String>) msg.obj;
			}
			activity.adapter.notifyDataSetChanged();
			break;
		case 201:
			final int exactlyPos = (Integer) msg.obj;
			activity.seekBar.setProgress(exactlyPos);
			// Picks the sentence whose start lies 0 to 1000 below the position, and later matches
			// overwrite earlier ones. With times [0, 3000, 6500], a position of 3400 selects index
			// 1, while 4200 matches nothing and keeps the old index.
			for (int i = 0; i < activity.sentenceTimes.size(); i++) {
				int curPos = activity.sentenceTimes.get(i);
				final int err = exactlyPos - curPos;
				if (err >= 0 && err <= 1000) {// 在1秒以内的，避免毫秒的精度导致该歌词被跳过
					activity.currentIndex = i;
					activity.adapter.notifyDataSetChanged();
					if (activity.currentIndex == 0) {
						activity.listView.setSelection(0);
					}
					// playonstart marks that this pass reached the first lines, so the
					// end-of-lesson check below counts each pass once.
					if (activity.currentIndex < 2) {
						activity.playonstart = true;
					}
					//判断是否在最后一行，以便在播放到后面句子时跳转显示的当前句子高亮
					if (activity.listView != null
							&& activity.currentIndex == activity.listView
									.getLastVisiblePosition()) {
						if (activity.currentPage == 0) {
							if (activity.listView != null)
								activity.listView
										.smoothScrollToPosition(activity.currentIndex + 3);
						} else {
							if (activity.listView != null)
								activity.listView
										.smoothScrollToPosition(activity.currentIndex + 3);
						}
					}
					
					//判断是否到本课的结尾
					if (activity.playonstart
							&& activity.currentIndex == activity.adapter
									.getCount() - 1) {
						activity.playonstart = false;
						final int times = activity.prefs.getInt("play_time",
								-1);
						if (times != -1 && activity.sentenceTimes.size() > 0) {
							//累计本课的播放时间
							//sentenceTimes的最后一个标签时间代表本课总时间
							activity.playedTime += activity.sentenceTimes
									.get(activity.sentenceTimes.size() - 1) + 10 * 1000;
							// play_time is in minutes. With a last time of 170000, each pass adds
							// 180000, so a 20-minute limit of 1200000 is reached on the seventh
							// pass.
							if (activity.playedTime >= times * 60 * 1000) {
								activity.showPlayButton();
								activity.pausePlayback();
								activity.showToast("定时停止");
								activity.playedTime = 0;
								// Leaves the sentence loop, not the switch.
								break;
							}
						}
					}
				}
			}
			break;
		case 202:
			// Only modes 0 and 1 act; other values do nothing.
			final int examMode = activity.prefs.getInt("playexam", 0);
			if(examMode == 0) {
				//普通播放模式，播放结束后暂停
				activity.showPlayButton();
			}
			else if(examMode == 1) {
				//播放完一课后循环播放
				activity.listView.setSelection(0);
				activity.startPlayback();
				activity.showToast("重新开始循环播放");
			}
			break;
		default:
			break;
		}
	}
}
