/*
 * Tapping a row starts playback from that row's entry in timeList, so timeList needs an entry for
 * every row position.
 */
package com.dormerel.highteach.exam;

import android.view.View;
import android.widget.AdapterView;

final class ListenPlayerItemClickListener implements AdapterView.OnItemClickListener
{
    final ListenPlayerActivity activity;

    ListenPlayerItemClickListener(ListenPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.playSegment(((Integer)activity.timeList.get(position)).intValue());
    }
}
