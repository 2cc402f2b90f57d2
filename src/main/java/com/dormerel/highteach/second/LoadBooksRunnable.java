/*
 * Background loader for the books player. It fetches the sentence list and posts message 100,
 * whose bundle carries the list under dataList and the autoPlay flag, so the data reaches the UI
 * thread through the handler.
 */
package com.dormerel.highteach.second;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

final class LoadBooksRunnable implements Runnable {
	LoadBooksRunnable(BooksPlayerActivityNew activity, Boolean autoPlay) {
		this.activity = activity;
		this.autoPlay = autoPlay;
	}

	public final void run() {
		ArrayList words = activity.getSentences();
		Message msg = new Message();
		msg.what = 100;
		Bundle bundle = new Bundle();
		// booleanValue() throws NullPointerException if the Boolean passed to the constructor was
		// null.
		bundle.putBoolean("autoPlay", autoPlay.booleanValue());
		bundle.putStringArrayList("dataList", words);
		msg.setData(bundle);
		activity.handler.sendMessage(msg);
	}

	final BooksPlayerActivityNew activity;
	private final Boolean autoPlay;
}
