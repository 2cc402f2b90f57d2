package com.dormerel.highteach.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists duanyu unit titles for termIndex. Downloaded units show item_right and a reload icon.
 */
final class DuanyuUnitAdapter extends BaseAdapter
{
    final DuanyuUnitActivity activity;

    DuanyuUnitAdapter(DuanyuUnitActivity activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public final int getCount()
    {
        int i;
        // A null unitTitles gives an empty list.
        if(activity.unitTitles == null)
            i = 0;
        else
            i = activity.unitTitles.length;
        return i;
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = activity.getLayoutInflater().inflate(com.dormerel.highteach. R.layout.item_unit, viewgroup, false);
        ImageView imageview = (ImageView)view.findViewById(com.dormerel.highteach. R.id.item_right);
        ImageView imageview1 = (ImageView)view.findViewById(com.dormerel.highteach. R.id.item_unit_reload_iv);
        if(activity.isUnitDownloaded(activity.termIndex, i))
        {
            // 0 is VISIBLE, 4 INVISIBLE, 8 GONE.
            imageview1.setVisibility(0);
            // Rebound each time, because recycled rows change position.
            imageview1.setOnClickListener(new DuanyuReloadClickListener(this, i));
            imageview.setVisibility(0);
        } else
        {
            imageview.setVisibility(4);
            imageview1.setVisibility(8);
        }
        TextView textview = (TextView)view.findViewById(com.dormerel.highteach. R.id.item_textview);
        // The last opened unit uses latest_use_color; other rows use selectTextColor.
        if(i == activity.savedUnit)
            textview.setTextColor(activity.getResources().getColor(com.dormerel.highteach. R.color.latest_use_color));
        else
            textview.setTextColor(activity.selectTextColor);
        textview.setText(activity.unitTitles[i]);
        return view;
    }
}
