package com.dormerel.highteach.exam;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap plays from the row's start time, so timeList needs one entry per row.
 */
final class ListenPlayerItemClickListener implements AdapterView.OnItemClickListener
{
    final ListenPlayerActivity activity;

    ListenPlayerItemClickListener(ListenPlayerActivity activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.playSegment(((Integer)activity.timeList.get(i)).intValue());
    }
}
