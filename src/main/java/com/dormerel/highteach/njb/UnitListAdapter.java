/*
 * Supplies one list row per unit title held by the activity. Every bind reads download state, last
 * unit and text color from the activity, so redrawing the list reflects newly downloaded files.
 * Downloaded units show an arrow and a reload button. The last unit opened is drawn in a highlight
 * color.
 */
package com.dormerel.highteach.njb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class UnitListAdapter extends BaseAdapter {
    final NjbUnitActivity activity;

    UnitListAdapter(NjbUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // A null title array gives an empty list instead of a crash.
        return this.activity.unitTitles == null ? 0 : this.activity.unitTitles.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old state, so each branch below sets both visibilities and the
        // text color explicitly. Without that, a row would show the state of the unit it displayed
        // before.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
        }
        ImageView rightArrow = (ImageView) convertView.findViewById(R.id.item_right);
        ImageView reloadButton = (ImageView) convertView.findViewById(R.id.item_unit_reload_iv);
        if (this.activity.isUnitDownloaded(this.activity.termIndex, position)) {
            reloadButton.setVisibility(View.VISIBLE);
            // A new listener is created on each bind, so a recycled reload button targets its
            // current position.
            reloadButton.setOnClickListener(new ReloadClickListener(this, position));
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.GONE);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_textview);
        if (position == this.activity.lastUnit) {
            textView.setTextColor(this.activity.getResources().getColor(R.color.latest_use_color));
        } else {
            textView.setTextColor(this.activity.textColor);
        }
        textView.setText(this.activity.unitTitles[position]);
        return convertView;
    }
}
