/*
 * Performs the player's UI updates on the handler's looper, chosen by message code. Code 8
 * reapplies text settings, 100 installs freshly loaded lines, and 201 moves the seek bar and
 * highlight to a playback position and applies the stop timer. Code 202 acts on the playStyle
 * preference, and any other code is ignored.
 */
package com.dormerel.highteach.wys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler {
	final WysPlayerActivity activity;

	PlayerHandler(WysPlayerActivity wysPlayerActivity) {
		activity = wysPlayerActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:// 恢复听读
			activity.loadTextSettings();
			activity.listAdapter.notifyDataSetChanged();
			if (activity.wasPlaying) {
				activity.resumePlayback();
			}
			break;
		case 100:// 加载完成
			if (activity.tabIndex == 0) {
				activity.showPlayTip();
			}
			if (activity.timestamps.size() > 0) {
				// The seek bar range ends 10 seconds after the last line's timestamp; a last
				// timestamp of 95000 ms gives a maximum of 105000.
				activity.seekBar.setMax((Integer) activity.timestamps.get(activity.timestamps.size() - 1) + 10000);
				activity.seekBar.setProgress(0);
			}
			activity.listView.setDivider(activity.lineDrawable);
			activity.bindListView(activity.listView);
			Bundle bundle = msg.getData();
			// The adapter reads displayTexts, so the new list must be assigned before
			// notifyDataSetChanged redraws the rows.
			activity.displayTexts = bundle.getStringArrayList("dataList");
			activity.listAdapter.notifyDataSetChanged();
			if (bundle.getBoolean("autoPlay")) {
				activity.resumePlayback();
			}
			break;
		case 201:// 高亮显示
			int position = (Integer) msg.obj;
			activity.seekBar.setProgress(position);
			// Every line that started at most 1000 ms before the position matches, and the loop
			// runs to the end, so the last match wins. For example, position 5400 with timestamps
			// 4800 and 5200 selects the second.
			for (int i = 0; i < activity.timestamps.size(); i++) {
				int minus = position - (Integer) activity.timestamps.get(i);
				if (minus >= 0) {
					if (minus <= 1000) {
						activity.currentIndex = i;
						// 通过通知adapter，刷新listView进行高亮显示
						activity.listAdapter.notifyDataSetChanged();
						if (activity.currentIndex == 0) {
							activity.listView.setSelection(0);
						}
						if (activity.currentIndex < 2) {
							activity.firstRun = true;
						}
						// 需要时执行自动翻页
						if (activity.listView != null
								&& activity.currentIndex >= activity.listView
										.getLastVisiblePosition()) {
							// Once the highlight reaches the last visible row, tab 0 scrolls three
							// rows ahead and the other tabs scroll one row ahead.
							if (activity.tabIndex == 0) {
								if (activity.listView != null) {
									activity.listView.smoothScrollToPosition(activity.currentIndex + 3);
								}
							} else {
								if (activity.listView != null) {
									activity.listView.smoothScrollToPosition(activity.currentIndex + 1);
								}
							}
						}
						// 单篇定时停止
						if (activity.firstRun
								&& activity.currentIndex == activity.listAdapter.getCount() - 1) {
							activity.firstRun = false;
							int time = activity.prefs.getInt("play_time", -1);
							if (time != -1
									&& activity.timestamps.size() > 0) {
								// Each full pass adds the whole seek range. With a last timestamp
								// of 95000 ms, a pass adds 105000 ms, so a 20-minute timer
								// (1,200,000 ms) stops after the 12th pass.
								activity.playedTime += (Integer) activity.timestamps
										.get(activity.timestamps.size() - 1) + 10000;
								if (activity.playedTime >= time * 60 * 1000) {
									activity.showPlayIcon();
									// 暂停播放
									activity.pausePlayback();
									activity.showToast("定时停止");
									activity.playedTime = 0;
									// This break leaves the for loop, not the switch; the case
									// then ends at the break that follows the loop.
									break;
								}
							}
						}
					}
				}
			}
			break;
		case 202:
			int mode = activity.prefs.getInt("playStyle", 0);
			// Style 0 only swaps the icon and style 1 restarts from row 0. Style 2, or any other
			// stored value, calls nextTab(true).
			if (mode == 0) {
				activity.showPlayIcon();
			} else if (mode == 1) {
				activity.listView.setSelection(0);
				activity.resumePlayback();
				activity.showToast("重新开始循环播放");
			} else {
				activity.nextTab(true);
			}
			break;
		}
	}
}
