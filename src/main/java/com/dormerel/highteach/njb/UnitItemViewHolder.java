/*
 * Holder for a unit row's title text view and icon image view.
 */
package com.dormerel.highteach.njb;

import android.widget.ImageView;
import android.widget.TextView;

final class UnitItemViewHolder {
    TextView titleView;
    ImageView iconView;
}
