/*
 * Loads font settings and sentences, then posts message 100 so PlayHandler dismisses the loading
 * view and sets up the list.
 */
package com.dormerel.highteach.recite;

/**
 * 准备线程：加载字体设置和句子内容，完成后通知界面
 *
 */
final class PlayPrepareTask implements Runnable {
	final RecitePlayerActivity activity;

	PlayPrepareTask(RecitePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadFontSettings();//加载字体和字号
		activity.loadSentences();
		activity.handler.obtainMessage(100).sendToTarget();
	}
}
