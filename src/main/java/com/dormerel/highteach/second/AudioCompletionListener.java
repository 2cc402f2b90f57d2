/*
 * Forwards a MediaPlayer's end-of-playback event to the AudioPlayer that owns it, which then posts
 * message 202 to its handler.
 */
package com.dormerel.highteach.second;

import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener
{
    final AudioPlayer audioPlayer;

    AudioCompletionListener(AudioPlayer audioPlayer)
    {
            this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
            this.audioPlayer.sendCompletion();
    }
}
