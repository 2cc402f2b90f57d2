/*
 * List adapter for the duanyu units of the activity's current term, with one row per entry in
 * unitTitles. A row shows a check icon and a reload button only when its unit is downloaded. The
 * title of savedUnit, the last opened unit, uses the latest_use_color resource.
 */
package com.dormerel.highteach.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class DuanyuUnitAdapter extends BaseAdapter
{
    final DuanyuUnitActivity activity;

    DuanyuUnitAdapter(DuanyuUnitActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        // A null title array gives an empty list instead of an exception.
        return activity.unitTitles == null ? 0 : activity.unitTitles.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // Rows are recycled, so each bind sets both icons' visibility and the text color
        // explicitly. Otherwise a reused row would keep the previous unit's state.
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
        ImageView rightIcon = (ImageView)view.findViewById(R.id.item_right);
        ImageView reloadIcon = (ImageView)view.findViewById(R.id.item_unit_reload_iv);
        if(activity.isUnitDownloaded(activity.termIndex, position))
        {
            reloadIcon.setVisibility(View.VISIBLE);
            // A fresh listener per bind captures this row's position, replacing whatever listener
            // the recycled icon held.
            reloadIcon.setOnClickListener(new DuanyuReloadClickListener(this, position));
            rightIcon.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE keeps the check icon's space in the row, while GONE removes the reload
            // icon from the layout.
            rightIcon.setVisibility(View.INVISIBLE);
            reloadIcon.setVisibility(View.GONE);
        }
        TextView titleView = (TextView)view.findViewById(R.id.item_textview);
        if(position == activity.savedUnit)
            titleView.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
        else
            titleView.setTextColor(activity.selectTextColor);
        titleView.setText(activity.unitTitles[position]);
        return view;
    }
}
