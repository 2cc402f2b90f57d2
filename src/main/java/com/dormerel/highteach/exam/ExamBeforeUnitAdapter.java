/*
 * Adapter listing the activity's unitNames as plain title rows. The row at selectedUnit is drawn
 * in the latest_use_color resource and all other rows in selectTextColor. It has no download
 * icons.
 */
package com.dormerel.highteach.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class ExamBeforeUnitAdapter extends BaseAdapter
{
    final ExamBeforeUnitActivity activity;

    ExamBeforeUnitAdapter(ExamBeforeUnitActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        // Null unitNames yields zero rows.
        return activity.unitNames == null ? 0 : activity.unitNames.length;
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
        // A recycled view is reused as it is. The color is reset on every bind so that a highlight
        // does not stay on a reused row.
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
        TextView titleView = (TextView)view.findViewById(R.id.item_textview);
        if(position == activity.selectedUnit)
            titleView.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
        else
            titleView.setTextColor(activity.selectTextColor);
        titleView.setText(activity.unitNames[position]);
        return view;
    }
}
