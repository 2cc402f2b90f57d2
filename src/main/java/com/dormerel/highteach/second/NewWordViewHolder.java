/*
 * Holds the three child views of an item_newword row, so NewWordsAdapter looks them up only when a
 * row is inflated.
 */
package com.dormerel.highteach.second;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class NewWordViewHolder
{
	TextView titleView;
	RelativeLayout moreLayout;
	ImageView moreIcon;
}
