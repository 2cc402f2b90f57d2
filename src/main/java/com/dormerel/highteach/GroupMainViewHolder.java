/*
 * Caches a course row's title and icon views, stored in the row's tag.
 */
package com.dormerel.highteach;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupMainViewHolder {
    TextView titleView;
    ImageView iconView;
}
