/*
 * Caches a term row's icon and title views so recycled rows skip the findViewById lookups.
 */
package com.dormerel.highteach.wys;

import android.widget.ImageView;
import android.widget.TextView;

final class MainGroupViewHolder {
	ImageView icon;
	TextView title;
}
