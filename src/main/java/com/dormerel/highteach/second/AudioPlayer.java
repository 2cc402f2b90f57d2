/*
 * Wraps one MediaPlayer that plays local audio files and reports to the caller's Handler: message
 * 201 carries the current position in milliseconds, and message 202 marks completion. Loading
 * opens the file and hands its descriptor to the player. If any step throws, the player is
 * released and replaced by a new one that is given the path itself, after a file not named .mp3 is
 * renamed to .mp3. A PlaybackProgressThread polls the player while the started flag is set. Every
 * player created here gets an AudioCompletionListener. release() clears started and drops both the
 * thread and the player.
 */
package com.dormerel.highteach.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;

public final class AudioPlayer
{
    /**
     * Loop condition of PlaybackProgressThread, which reads it from its own thread. It is set true
     * once a file is prepared in playFileWithLooping or in either fallback path, and false by
     * release().
     */
    boolean started;
    /**
     * Kept so that playFile and the fallback paths can apply it again to a player that was reset
     * or replaced.
     */
    private boolean looping;
    /**
     * The last path passed in; the fallback paths build the .mp3 name from it.
     */
    private String path;
    private Handler handler;
    private Context context;
    /**
     * Package-visible so the progress thread can poll it. The fallback paths replace it with a new
     * instance, and release() sets it to null.
     */
    MediaPlayer player;
    /**
     * Created once per AudioPlayer. A Thread can be started only once, which is why
     * startProgressThread checks for the NEW state.
     */
    private PlaybackProgressThread progressThread;

    public AudioPlayer(Context context, Handler handler)
    {
            this.handler = handler;
            this.context = context;
            this.player = new MediaPlayer();
            // With this listener attached, the end of playback reaches the handler as message 202.
            this.player.setOnCompletionListener(new AudioCompletionListener(this));
            // Created here but not started; it starts on the first load that calls
            // startProgressThread.
            this.progressThread = new PlaybackProgressThread(this);
    }

    private void startProgressThread()
    {
            // progressThread is null after release(), and a thread already started keeps running,
            // so this is then a no-op.
            if (this.progressThread != null && this.progressThread.getState() == Thread.State.NEW)
                    this.progressThread.start();
    }

    /**
     * Pauses only a player that exists and is playing; any exception from the player is swallowed.
     */
    public final void pause()
    {
            try
            {
                    if ((this.player != null) && (this.player.isPlaying()))
                            this.player.pause();
                    return;
            }
            catch (Exception e)
            {
            }
    }

    /**
     * Seeking also starts a stopped or paused player, so a jump to a position always ends up
     * playing. Exceptions, including the one from a null player after release(), are ignored.
     */
    public final void seekTo(int position)
    {
            try
            {
                    if (!this.player.isPlaying())
                    {
                            this.player.seekTo(position);
                            this.player.start();
                            return;
                    }
                    this.player.seekTo(position);
                    return;
            }
            catch (Exception e)
            {
            }
    }

    /**
     * On the normal path the file is loaded and prepared but playback is not started; prepare() is
     * synchronous, so the player is ready when it returns.
     */
    public final void playFile(String filePathName)
    {
            this.path = filePathName;
            File file = new File(filePathName);
            try
            {
                    // stop() runs only when the player is playing; reset() then returns it to the
                    // idle state so a new source can be set.
                    if (this.player.isPlaying())
                            this.player.stop();
                    this.player.reset();
                    FileInputStream stream = new FileInputStream(file);
                    this.player.setDataSource(stream.getFD());
                    this.player.setLooping(this.looping);
                    this.player.prepare();
                    return;
            }
            catch (Exception e)
            {
                    // fall back to a new player reading the file by path, renamed to .mp3 if needed
                    try
                    {
                        // The old player may already be null after release(). Otherwise it is
                        // released before being replaced, so its native resources are freed.
                        if (this.player != null)
                                this.player.release();
                        this.player = null;
                        this.player = new MediaPlayer();
                        // The replacement needs its own listener, or completion would no longer
                        // reach the handler.
                        this.player.setOnCompletionListener(new AudioCompletionListener(this));
                        // A path lacking ".mp3" becomes its text up to the last '.' plus ".mp3",
                        // e.g. "/a.b/c.dat" gives "/a.b/c.mp3". A path without any '.' throws here
                        // and is only logged.
                        if (this.path.indexOf(".mp3") == -1)
                        {
                            String mp3Path = this.path.substring(0, this.path.lastIndexOf(".")) + ".mp3";
                            File mp3File = new File(mp3Path);
                            // An existing .mp3 file of that name is used as it is. Otherwise the
                            // original file is renamed; if renameTo returns false, setDataSource
                            // fails and the error is only logged.
                            if (!mp3File.exists())
                                file.renameTo(mp3File);
                            this.player.setDataSource(mp3Path);
                        }
                        else
                        {
                            this.player.setDataSource(this.path);
                        }
                        // On this path the file is also marked started and progress polling
                        // begins, even though start() is not called.
                        this.player.prepare();
                        this.player.setLooping(this.looping);
                        this.started = true;
                        startProgressThread();
                    }
                    catch (Exception e1)
                    {
                        // A failure here leaves the new, unprepared player in place, and callers
                        // get nothing beyond the stack trace.
                        e1.printStackTrace();
                    }
            }
    }

    /**
     * Resets the current player first, as playFile does, so a player that already has a source
     * takes the new one.
     */
    public final void playFileWithLooping(String path, boolean looping)
    {
            // The looping value stored here is reused by later playFile calls as well.
            this.path = path;
            this.looping = looping;
            File file = new File(path);
            try
            {
                    this.player.reset();
                    FileInputStream stream = new FileInputStream(file);
                    this.player.setDataSource(stream.getFD());
                    this.player.prepare();
                    this.player.setLooping(this.looping);
                    // The flag is set without calling start(). The thread reports only while
                    // isPlaying() is true, so seekTo or resume must begin playback.
                    this.started = true;
                    // Only the first successful load starts the thread; later loads keep using the
                    // running one.
                    startProgressThread();
                    return;
            }
            catch (Exception e)
            {
                // fall back to a new player reading the file by path, renamed to .mp3 if needed
                try
                {
                        if (this.player != null)
                                this.player.release();
                        this.player = null;
                        this.player = new MediaPlayer();
                        this.player.setOnCompletionListener(new AudioCompletionListener(this));
                        if (this.path.indexOf(".mp3") == -1)
                        {
                                String mp3Path = this.path.substring(0, this.path.lastIndexOf(".")) + ".mp3";
                                File mp3File = new File(mp3Path);
                                if (!mp3File.exists())
                                        file.renameTo(mp3File);
                                this.player.setDataSource(mp3Path);
                        }
                        else
                        {
                                this.player.setDataSource(this.path);
                        }
                        this.player.prepare();
                        this.player.setLooping(this.looping);
                        this.started = true;
                        startProgressThread();
                }
                catch (Exception e1)
                {
                        e1.printStackTrace();
                }
            }
    }

    /**
     * Applies to the current player at once, and to files loaded later through the stored field.
     */
    public final void setLooping(boolean looping)
    {
            this.looping = looping;
            if (this.player != null)
                    this.player.setLooping(looping);
    }

    /**
     * Starts playback only when a player exists and is not already playing; exceptions are
     * swallowed.
     */
    public final void resume()
    {
            try
            {
                    if ((this.player != null) && (!this.player.isPlaying()))
                            this.player.start();
                    return;
            }
            catch (Exception e)
            {
            }
    }
    /**
     * Called from the progress thread. obtainMessage targets the handler, so handleMessage runs on
     * the handler's looper with what 201 and the boxed position in obj.
     */
    public final void sendProgress(int progress)
    {
            this.handler.obtainMessage(201, Integer.valueOf(progress)).sendToTarget();
    }

    /**
     * Completion carries no payload, only what 202.
     */
    public final void sendCompletion()
    {
            this.handler.obtainMessage(202).sendToTarget();
    }

    /**
     * After this, the progress loop ends once it sees started as false. A later playFile throws on
     * the null player and builds a new one in its fallback, but startProgressThread then does
     * nothing because the thread reference is null.
     */
    public final void release()
    {
            try
            {
                    this.started = false;
                    this.progressThread = null;
                    // The player is stopped and released only when it is playing; in every case
                    // the reference is then dropped.
                    if ((this.player != null) && (this.player.isPlaying()))
                    {
                            this.player.stop();
                            this.player.release();
                    }
                    this.player = null;
                    return;
            }
            catch (Exception e)
            {
            }
    }
}
