/*
 * Holds one player row's English and Chinese text views and the "more" button's layout and icon,
 * which recycled rows reuse.
 */
package com.dormerel.highteach.wys;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PlayItemViewHolder {
	TextView englishText;
	TextView chineseText;
	RelativeLayout moreLayout;
	ImageView moreIcon;
}
