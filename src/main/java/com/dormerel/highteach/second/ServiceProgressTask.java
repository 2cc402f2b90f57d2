/*
 * While the service's playing flag is set, wakes every 500 ms and broadcasts the media player's
 * current position through sendPositionBroadcast.
 */
package com.dormerel.highteach.second;

final class ServiceProgressTask implements Runnable
{
    final PlayerService service;

    ServiceProgressTask(PlayerService service)
    {
            this.service = service;
    }

    @Override
    public final void run()
    {
            while (this.service.playing)
            {
                    try
                    {
                            // An interrupt only cuts one sleep short; the loop continues until
                            // playing is false.
                            Thread.sleep(500L);
                    }
                    catch (InterruptedException e)
                    {
                            e.printStackTrace();
                    }
                    try
                    {
                            // Checked after the sleep because playing or mediaPlayer may have
                            // changed meanwhile. isPlaying is not consulted, so a paused player
                            // keeps broadcasting the same position.
                            if ((!this.service.playing) || (this.service.mediaPlayer == null))
                                    continue;
                            this.service.sendPositionBroadcast(this.service.mediaPlayer.getCurrentPosition());
                    }
                    catch (Exception e)
                    {
                            // A failing read is printed and polling goes on.
                            e.printStackTrace();
                    }
            }
    }
}
