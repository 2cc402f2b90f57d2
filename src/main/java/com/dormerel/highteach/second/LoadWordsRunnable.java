/*
 * Loads text settings and the word list off the UI thread, then posts message 100 so PlayerHandler
 * can build the list.
 */
package com.dormerel.highteach.second;

final class LoadWordsRunnable implements Runnable {
	LoadWordsRunnable(WordsPlayerActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.loadTextSettings();
		activity.loadWordList();
		activity.handler.obtainMessage(100).sendToTarget();
	}

	final WordsPlayerActivity activity;
}
