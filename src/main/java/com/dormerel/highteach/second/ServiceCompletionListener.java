/*
 * When the MediaPlayer it is attached to finishes, logs at verbose level and has the PlayerService
 * send its completion broadcast.
 */
package com.dormerel.highteach.second;

import android.media.MediaPlayer;
import android.util.Log;

final class ServiceCompletionListener implements MediaPlayer.OnCompletionListener
{
    final PlayerService service;

    ServiceCompletionListener(PlayerService service)
    {
            this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
            Log.v("info", "send complete play msg");
            this.service.sendCompleteBroadcast();
    }
}
