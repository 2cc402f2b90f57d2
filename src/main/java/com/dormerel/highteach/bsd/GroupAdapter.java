/*
 * Binds the main screen's subject list, with one row per entry of subjectNames. Each row shows its
 * name, an icon picked by position, and click and long-click listeners bound to that position.
 * Rows are recycled through a GroupViewHolder kept as the view tag.
 */
package com.dormerel.highteach.bsd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class GroupAdapter extends BaseAdapter {
    final BsdMainActivity activity;

    GroupAdapter(BsdMainActivity act) {
        this.activity = act;
    }

    public final int getCount() {
        // A null name array gives an empty list rather than a crash.
        return activity.subjectNames == null ? 0 : activity.subjectNames.length;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_group_main_new, parent, false);
            holder = new GroupViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.item_group_main_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_group_main_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.label.setText(activity.subjectNames[position]);
        // group icons are consecutive drawable resources (res/values/public.xml)
        holder.icon.setImageResource(R.drawable.ic_course_bsd01 + position);
        // Listeners are replaced on every bind because a recycled row may have held another
        // position. For example, a view first used for row 0 and rebound to row 4 must now report
        // 4.
        convertView.setOnClickListener(new GroupClickListener(this, position));
        convertView.setOnLongClickListener(new GroupLongClickListener(this, position));
        return convertView;
    }
}
