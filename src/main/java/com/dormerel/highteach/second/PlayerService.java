/*
 * Plays one audio source at a time in a started service that is steered by broadcasts. onCreate
 * makes a player and registers a receiver for four actions under a permission. Each onStart drops
 * the old player, loads the "dataSource" extra path, prepares it synchronously, sets playing and
 * starts a progress task on a new thread. The two send methods broadcast completion and the
 * current position. onDestroy clears playing, stops a playing player and unregisters the receiver.
 */
package com.dormerel.highteach.second;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

public class PlayerService extends Service {

	/**
	 * 广播接收器
	 */
	private PlayerServiceReceiver playReceiver;
	// 音频播放
	MediaPlayer mediaPlayer = null;

	/**
	 * Set true in onStart once a source path is handled, and false at the start of onDestroy.
	 */
	boolean playing;

	public final void sendCompleteBroadcast() {
		Intent intent = new Intent();
		intent.setAction("complete.mediaplay");
		sendBroadcast(intent);

	}

	public final void sendPositionBroadcast(final int position) {
		// 通知
		Intent intentPosition = new Intent();
		// The position travels in the "mediaCurPosition" extra of a "media.cur" broadcast.
		intentPosition.putExtra("mediaCurPosition", position);
		intentPosition.setAction("media.cur");
		sendBroadcast(intentPosition);
	}

	/**
	 * 设置播放完成监听
	 * 
	 * @param mediaPlayer
	 */
	public final void bindCompletionListener(MediaPlayer mediaPlayer) {
		// Each player that onStart creates gets its own completion listener bound to this service.
		mediaPlayer.setOnCompletionListener(new ServiceCompletionListener(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		playReceiver = new PlayerServiceReceiver(this);

		IntentFilter fliter = new IntentFilter();
		fliter.addAction("click.item.player");
		fliter.addAction("btn.change.source");
		fliter.addAction("click.pause");
		fliter.addAction("click.player");
		Log.v("info", "start service");
		// Only senders holding the app's signature permission reach the receiver.
		registerReceiver(playReceiver, fliter, "com.dormerel.highteach.permission.PLAYER", null);

	}

	@Override
	public void onDestroy() {
		playing = false;

		// 停止播放并注销广播接收器
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			unregisterReceiver(playReceiver);
			Log.v("info", "service stop");
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		try {
			// The previous player is released first, so at most one player instance is held.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			bindCompletionListener(mediaPlayer);
			String playPath;
			if (intent.getExtras() != null
					&& intent.getExtras().getString(
							"dataSource") != null) {
				playPath = intent.getExtras().getString(
						"dataSource");

				try {
					mediaPlayer.setDataSource(playPath);
					mediaPlayer.prepare();
				} catch (Exception e) {
					// On failure a fresh player is made and the same path is tried once more;
					// errors from the retry are only printed.
					Log.v("info", "set data exception");
					mediaPlayer.release();
					mediaPlayer = null;
					mediaPlayer = new MediaPlayer();
					bindCompletionListener(mediaPlayer);
					try {
						mediaPlayer.setDataSource(playPath);
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				// This point is reached whenever a dataSource extra exists, after one or two
				// prepare attempts.
				playing = true;
				ServiceProgressTask task = new ServiceProgressTask(this);
				Thread thread = new Thread(task);
				thread.start();

			}
		} catch (Exception e) {

		}

	}

}
