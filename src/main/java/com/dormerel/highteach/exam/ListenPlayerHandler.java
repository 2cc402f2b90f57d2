/*
 * Handler through which loading and playback updates reach the listening player UI. Message 9
 * arrives after the data has loaded; it builds the adapter, prepares playback and shows the page.
 * Message 201 carries the playback position, which moves the seek bar and highlights the matching
 * row. Message 202 shows the play button.
 */
package com.dormerel.highteach.exam;

import android.os.Handler;
import android.os.Message;

import com.dormerel.highteach.R;

final class ListenPlayerHandler extends Handler
{
    final ListenPlayerActivity activity;

    ListenPlayerHandler(ListenPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 202: 
            activity.showPlayButton();
            break;

        case 9:
            // The adapter is created only once, so a repeated message 9 reuses the existing one.
            if(activity.adapter == null)
                activity.adapter = new ListenPlayerAdapter(activity);
            activity.preparePlayback();
            activity.showPage();
            activity.dismissLoading();
            // The tip appears only while the flag is still true; storing false keeps it from
            // showing on later loads.
            if(activity.prefs.getBoolean("listenplayshow", true))
            {
                activity.showPopup(activity.getResources().getString(R.string.listen_play_show_tip), "\u6211\u77e5\u9053\u4e86");
                activity.prefs.edit().putBoolean("listenplayshow", false).commit();
            }
            break;

        case 201: 
            int position = ((Integer)message.obj).intValue();
            activity.seekBar.setProgress(position);
            // Highlight the item whose start time lies up to one second before the current position
            for(int i = 0; i < activity.timeList.size(); i++)
            {
                // Example: at position 12500, an item starting at 12000 gives sinceStart = 500 and is
                // marked. If several items match, the last one wins.
                int sinceStart = position - ((Integer)activity.timeList.get(i)).intValue();
                if(sinceStart >= 0 && sinceStart <= 1000)
                {
                    activity.progressValue = i;
                    // When several entries match, notifyDataSetChanged runs once for each match
                    // within the same message.
                    activity.adapter.notifyDataSetChanged();
                }
            }

            break;
        }
    }
}
