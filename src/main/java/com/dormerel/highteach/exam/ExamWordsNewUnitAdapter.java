package com.dormerel.highteach.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the current term's unit titles. Downloaded units show item_right and a reload icon.
 */
final class ExamWordsNewUnitAdapter extends BaseAdapter
{
    final ExamUnitWordsNewActivity activity;

    ExamWordsNewUnitAdapter(ExamUnitWordsNewActivity activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public final int getCount()
    {
        int i;
        // A null unitTitles yields an empty list instead of a crash.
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
        if(activity.isUnitDownloaded(activity.currentTerm, i))
        {
            // Visibility 0 is VISIBLE, 4 INVISIBLE (keeps its space), 8 GONE.
            imageview1.setVisibility(0);
            // Set on every bind, because a recycled row may now stand for another position.
            imageview1.setOnClickListener(new ExamWordsNewReloadClickListener(this, i));
            imageview.setVisibility(0);
        } else
        {
            imageview.setVisibility(4);
            imageview1.setVisibility(8);
        }
        TextView textview = (TextView)view.findViewById(com.dormerel.highteach. R.id.item_textview);
        // The last opened unit (savedPosition) uses latest_use_color; every other row uses
        // textColor.
        if(i == activity.savedPosition)
            textview.setTextColor(activity.getResources().getColor(com.dormerel.highteach. R.color.latest_use_color));
        else
            textview.setTextColor(activity.textColor);
        textview.setText(activity.unitTitles[i]);
        return view;
    }
}
