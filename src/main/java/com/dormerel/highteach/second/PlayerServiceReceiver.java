/*
 * Turns the service's custom broadcast actions into calls on its shared mediaPlayer: seek to a
 * tapped sentence, swap the audio source, pause, or play. Each action is checked in its own if
 * against a distinct string, so one intent triggers at most one branch. The source swap replaces
 * service.mediaPlayer with a new instance, so the other branches always act on whatever player is
 * current.
 */
package com.dormerel.highteach.second;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放自定义广播类
 */
final class PlayerServiceReceiver extends BroadcastReceiver {

    final PlayerService service;
    PlayerServiceReceiver(PlayerService service) { this.service = service; }
        
    @Override 
    public final void onReceive(Context context, Intent intent) {
        // "clickPlayTime" is a position in milliseconds, as MediaPlayer.seekTo expects. A paused
        // player is started first and then moved there.
        if (intent.getAction().equals("click.item.player")) {
            if (service.mediaPlayer == null) {
                return;
            }
            if (service.mediaPlayer.isPlaying() == false) {
                try {
                    service.mediaPlayer.start();
                    service.mediaPlayer.seekTo(intent.getExtras().getInt("clickPlayTime"));  
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { 
                service.mediaPlayer.seekTo(intent.getExtras().getInt("clickPlayTime"));
            }
        }
        // 切换播放源
        if (intent.getAction().equals("btn.change.source")) {
            try {
                if (service.mediaPlayer.isPlaying()) {
                    service.mediaPlayer.stop();
                }
                service.mediaPlayer.release();
                service.mediaPlayer = null;
                service.mediaPlayer = new MediaPlayer();
                service.bindCompletionListener(service.mediaPlayer);
                Log.v("info", "player source:" + intent.getExtras().getString("dataSource"));
                service.mediaPlayer.setDataSource(intent.getExtras().getString("dataSource"));
                // prepare() blocks until the source is ready. The new player is left prepared but
                // not started.
                service.mediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } 
        } 
        // 播放暂停
        if (intent.getAction().equals("click.pause")) {
            // Pausing is skipped when there is no player or it is not playing.
            if (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) {
                service.mediaPlayer.pause();
            }
        }
        // 只播放
        if (intent.getAction().equals("click.player")) {
            try {
                if (service.mediaPlayer != null && !service.mediaPlayer.isPlaying()) {
                    service.mediaPlayer.start();
                }
            } catch (Exception e) {};
        }
    }
}
