/*
 * Adapter for the new-words exam units of the activity's currentTerm. A title row shows a check
 * icon and a reload button when its unit is downloaded. The title of savedPosition, the last
 * opened unit, uses the latest_use_color resource.
 */
package com.dormerel.highteach.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class ExamWordsNewUnitAdapter extends BaseAdapter
{
    final ExamUnitWordsNewActivity activity;

    ExamWordsNewUnitAdapter(ExamUnitWordsNewActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        // No title array means an empty list rather than an exception.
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
        // Views are recycled, so both icon states and the text color are set on every call.
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
        ImageView rightIcon = (ImageView)view.findViewById(R.id.item_right);
        ImageView reloadIcon = (ImageView)view.findViewById(R.id.item_unit_reload_iv);
        if(activity.isUnitDownloaded(activity.currentTerm, position))
        {
            reloadIcon.setVisibility(View.VISIBLE);
            // Each bind attaches a fresh listener holding this position, replacing any listener
            // left on the recycled icon.
            reloadIcon.setOnClickListener(new ExamWordsNewReloadClickListener(this, position));
            rightIcon.setVisibility(View.VISIBLE);
        } else
        {
            // INVISIBLE keeps the check icon's space, while GONE drops the reload icon from the
            // layout.
            rightIcon.setVisibility(View.INVISIBLE);
            reloadIcon.setVisibility(View.GONE);
        }
        TextView titleView = (TextView)view.findViewById(R.id.item_textview);
        if(position == activity.savedPosition)
            titleView.setTextColor(activity.getResources().getColor(R.color.latest_use_color));
        else
            titleView.setTextColor(activity.textColor);
        titleView.setText(activity.unitTitles[position]);
        return view;
    }
}
