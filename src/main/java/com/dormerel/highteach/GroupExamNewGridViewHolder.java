/*
 * Caches a grid cell's title, subtitle and tag icon so rebinding skips findViewById.
 */
package com.dormerel.highteach;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupExamNewGridViewHolder {
	TextView subtitle;
	TextView title;
	ImageView tagIcon;

	public GroupExamNewGridViewHolder() {
		super();
	}
}
