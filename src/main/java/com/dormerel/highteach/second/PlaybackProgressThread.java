/*
 * Polls its AudioPlayer every 600 ms while started is true, and sends the current position through
 * sendProgress when the player exists and is playing. The loop ends within one sleep after
 * release() clears started.
 */
package com.dormerel.highteach.second;

final class PlaybackProgressThread extends Thread
{
    final AudioPlayer audioPlayer;

    PlaybackProgressThread(AudioPlayer audioPlayer)
    {
            this.audioPlayer = audioPlayer;
    }

    @Override
    public final void run()
    {
            super.run();
            while (this.audioPlayer.started)
            {
                    try
                    {
                            Thread.sleep(600L);
                            // started is checked again after the sleep because release() may have
                            // run meanwhile. A paused player sends nothing but keeps the loop
                            // alive.
                            if ((!this.audioPlayer.started) || (this.audioPlayer.player == null) || (!this.audioPlayer.player.isPlaying()))
                                    continue;
                            this.audioPlayer.sendProgress(this.audioPlayer.player.getCurrentPosition());
                    }
                    catch (Exception e)
                    {
                            // Exceptions, such as one from a player in a bad state, are printed
                            // and polling continues.
                            e.printStackTrace();
                    }
            }
    }
}
