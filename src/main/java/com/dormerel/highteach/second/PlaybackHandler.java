/*
 * Applies playback events to the book player activity's screen and player state. Message 8
 * reapplies text settings, 100 loads a unit's sentences and seek bar range, 201 follows the
 * current play time to highlight and scroll to the matching sentence and enforce the timed stop,
 * and 202 decides what happens when a unit ends based on the "playStyle" preference. All shared
 * state lives in the activity's fields (timeList, currentPosition, autoPlay, playbackTime), which
 * this handler reads and writes directly. Any exception is swallowed, so a failing step silently
 * drops the rest of that message's work.
 */
package com.dormerel.highteach.second;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class PlaybackHandler extends Handler {
  
    /**
     * The activity whose fields and methods every message case reads and changes in place.
     */
    final BooksPlayerActivityNew activity;
    PlaybackHandler(BooksPlayerActivityNew activity) { this.activity = activity; }

    @Override 
    public final void handleMessage(Message msg) {
        try {
            int i;
            switch (msg.what) {
                // 重新应用文字设置
                case 8 : {
                    activity.applyTextSettings();
                    activity.listAdapter.notifyDataSetChanged();
                    // Playback is resumed after the text refresh only if it was running before.
                    if (activity.wasPlaying) {
                        activity.resumePlayer();
                    }
                    break;
                }
                // 加载课文列表，并绑定
                case 100 : 
                    // 提示语
                    if (activity.playMode == 0) {
                        activity.showPlayTip();
                    }
                    // 设置进度条
                    if (activity.timeList.size() > 0) {
                        // The bar extends 10000 ms past the last sentence's start time. For
                        // example, a last entry of 95000 gives a max of 105000.
                        int maxValue = activity.timeList.get(activity.timeList.size() - 1) + 10000;
                        activity.seekBar.setMax(maxValue);
                        activity.seekBar.setProgress(0);
                    }
                    // 绑定列表
                    activity.listView.setDivider(activity.lineDrawable);
                    activity.bindListView(activity.listView);
                    Bundle bundle = msg.getData();
                    // 取出当前单元的课文内容，并填充到Adapter；
                    activity.sentenceList = bundle.getStringArrayList("dataList");
                    activity.listAdapter.notifyDataSetChanged();
                    // "autoPlay" in the message bundle decides whether playback starts as soon as
                    // the list is bound.
                    if (bundle.getBoolean("autoPlay")) {
                        activity.resumePlayer();
                    }
                    break;
                // 播放进度更新
                case 201 :
                    // 当前播放时间：依次匹配已记录过的时间，待自动滑至该节点
                    int currentTime = (int) msg.obj;
                    activity.seekBar.setProgress(currentTime);
                    for (i = 0; i < activity.timeList.size(); i++) {
                        // A sentence matches when the play time is 0 to 1000 ms past its start.
                        // With timeList [0, 4000, 9000] and time 4600, only index 1 matches. If
                        // starts lie within 1000 ms of each other, several indexes match and the
                        // last one checked wins.
                        int distance = currentTime - activity.timeList.get(i);
                        if (distance >= 0 && distance <= 1000) {
                            activity.currentPosition = i;
                            activity.listAdapter.notifyDataSetChanged();
                            if (activity.currentPosition == 0) {
                                activity.listView.setSelection(0);
                            }
                            // Reaching one of the first two sentences arms the end-of-unit check
                            // further down.
                            if (activity.currentPosition < 2) {
                                activity.autoPlay = true;
                            }
                            // The list scrolls only once the current row reaches the last visible
                            // row. It scrolls three rows ahead in playMode 0 and one row ahead
                            // otherwise.
                            if (activity.listView != null && activity.currentPosition >= activity.listView.getLastVisiblePosition()) {
                                if (activity.playMode == 0) {
                                    if (activity.listView != null) {
                                        activity.listView.smoothScrollToPosition(activity.currentPosition + 3);
                                    }
                                } else {
                                    if (activity.listView != null) {
                                        activity.listView.smoothScrollToPosition(activity.currentPosition + 1);
                                    }
                                }
                            }
                            // 单元播放结束
                            if (activity.autoPlay && activity.currentPosition == activity.listAdapter.getCount() - 1) {
                                activity.autoPlay = false;
                                // A value of -1 (key absent) means no timed stop is set.
                                int leftTime = activity.prefs.getInt("play_time", -1);
                                // 定时停止设置
                                if (leftTime != -1 && activity.timeList.size() > 0) {
                                    // playbackTime adds one unit length per finished pass,
                                    // compared against play_time minutes. With play_time 30
                                    // (1800000 ms) and a 105000 ms unit, it stops after the 18th
                                    // pass.
                                    activity.playbackTime += (activity.timeList.get(activity.timeList.size() - 1) + 10000);
                                    if (activity.playbackTime >= leftTime * 60 * 1000) {
                                        activity.setPlayIcon();
                                        activity.stopPlayer();
                                        activity.showToast("定时停止");
                                        activity.playbackTime = 0;
                                        // This break leaves the for loop, not the switch, so no
                                        // further index is checked after the timed stop.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                // 自动播放完毕
                case 202 : 
                    // The loop body runs once, because every path ends in a break. Style 0 only
                    // resets the play icon, style 1 restarts from the top, and any other value
                    // moves on to the next unit.
                    while (true) {
                        int playStyle = activity.prefs.getInt("playStyle", 0);
                        if (playStyle == 0) {
                            activity.setPlayIcon();
                            break;
                        } else if (playStyle == 1) {
                            activity.listView.setSelection(0);
                            activity.resumePlayer();
                            activity.showToast("重新开始循环播放");
                            break;
                        } else {
                            activity.playNext(true);
                        }
                        break;
                    }
            }
        } catch (Exception ex) { }
    }
}
