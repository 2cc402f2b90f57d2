/*
 * Holds the four child views of an item_play row, so PlayListAdapter looks them up only once per
 * inflated row.
 */
package com.dormerel.highteach.second;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PlayItemViewHolder
{
    RelativeLayout moreLayout;
    TextView chineseView;
    ImageView moreIcon;
    TextView englishView;
}
