/*
 * Caches a list row's title and icon so rebinding skips findViewById.
 */
package com.dormerel.highteach;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupExamViewHolder {
    ImageView icon;
    TextView title;

    public GroupExamViewHolder() {
        super();
    }
}
