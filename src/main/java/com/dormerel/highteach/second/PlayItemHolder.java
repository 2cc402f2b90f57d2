/*
 * View holder that keeps one play row's looked-up views in the row's tag, so recycled rows skip
 * findViewById.
 */
package com.dormerel.highteach.second;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PlayItemHolder {
	TextView englishText;
	TextView chineseText;
	RelativeLayout moreLayout;
	ImageView moreIcon;
}
