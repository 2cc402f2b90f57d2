/*
 * Builds unit rows from unitTitles. A downloaded unit shows the arrow and a reload button, and the
 * last opened unit is drawn in the highlight color.
 */
package com.dormerel.highteach.bsd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class UnitListAdapter extends BaseAdapter {
    final BsdUnitActivity activity;

    UnitListAdapter(BsdUnitActivity act) {
        super();
        this.activity = act;
    }

    public final int getCount() {
        return activity.unitTitles == null ? 0 : activity.unitTitles.length;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled rows are reused as they are, so every visibility and color below is set in both
        // branches.
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
        }
        ImageView rightIv = (ImageView) v.findViewById(R.id.item_right);
        ImageView reloadIv = (ImageView) v.findViewById(R.id.item_unit_reload_iv);
        if (activity.isUnitDownloaded(activity.termIndex, position)) {
            reloadIv.setVisibility(View.VISIBLE);
            reloadIv.setOnClickListener(new UnitReloadClickListener(this, position));
            rightIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's layout space. GONE hides the reload button entirely, so
            // a listener left from a recycled row cannot be tapped.
            rightIv.setVisibility(View.INVISIBLE);
            reloadIv.setVisibility(View.GONE);
        }
        TextView tv = (TextView) v.findViewById(R.id.item_textview);
        // savedUnitIndex is set when a downloaded unit is opened; every other row gets
        // activity.textColor back, undoing a recycled highlight.
        if (position == activity.savedUnitIndex) {
            tv.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
        } else {
            tv.setTextColor(activity.textColor);
        }
        tv.setText(activity.unitTitles[position]);
        return v;
    }
}
