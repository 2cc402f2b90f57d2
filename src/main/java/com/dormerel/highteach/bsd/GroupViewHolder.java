/*
 * Holds a group row's label and icon so recycled rows skip lookups.
 */
package com.dormerel.highteach.bsd;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    TextView label;
    ImageView icon;
}
