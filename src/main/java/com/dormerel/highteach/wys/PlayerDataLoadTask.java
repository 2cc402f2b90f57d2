/*
 * Calls the activity's loadData and hands the resulting lines to the activity's handler as message
 * 100. The message also carries the autoPlay flag that decides whether playback starts once the
 * list is shown.
 */
package com.dormerel.highteach.wys;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class PlayerDataLoadTask implements Runnable {

	final WysPlayerActivity activity;
	private final Boolean autoPlay;

	PlayerDataLoadTask(WysPlayerActivity wysPlayerActivity,
			Boolean autoPlay) {
		activity = wysPlayerActivity;
		this.autoPlay = autoPlay;
	}

	@Override
	public final void run() {
		ArrayList<String> array = activity.loadData();
		Message message = new Message();
		message.what = 100;
		Bundle bundle = new Bundle();
		bundle.putBoolean("autoPlay", autoPlay);
		bundle.putStringArrayList("dataList", array);
		message.setData(bundle);
		activity.handler.sendMessage(message);
	}
}
