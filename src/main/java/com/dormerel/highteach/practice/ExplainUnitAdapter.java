/*
 * Feeds the unit list from the activity's unitNames array, drawing the row at selectedPosition in
 * a highlight color and every other row in the activity's textColor, and reusing convertView when
 * one is given.
 */
package com.dormerel.highteach.practice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class ExplainUnitAdapter extends BaseAdapter {
    final ExplainUnitActivity activity;

    ExplainUnitAdapter(ExplainUnitActivity activity) {
        this.activity = activity;
    }

    public final int getCount() {
        // A null array counts as an empty list, so no row is drawn until names are set.
        return activity.unitNames == null ? 0 : activity.unitNames.length;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.item_textview);
        // Both branches set a color, so a reused row never keeps the highlight from its previous
        // position.
        if (position == activity.selectedPosition) {
            title.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
        } else {
            title.setTextColor(activity.textColor);
        }
        title.setText(activity.unitNames[position]);
        return convertView;
    }
}
