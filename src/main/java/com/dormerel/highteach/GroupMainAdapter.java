/*
 * Builds the course list: one row per entry in the activity's courseNames, each showing the name
 * and an icon, wired so a tap opens that course and a long press asks to delete it. Rows reuse
 * inflated views through a GroupMainViewHolder kept in the view tag.
 */
package com.dormerel.highteach;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupMainAdapter extends BaseAdapter {
    final GroupMainActivity activity;

    GroupMainAdapter(GroupMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    final public int getCount() {
        // A null courseNames array gives an empty list instead of a crash.
        if (activity.courseNames == null) {
            return 0;
        } else {
            return activity.courseNames.length;
        }
    }

    @Override
    final public Object getItem(int position) {
        // No item objects or stable ids are exposed; rows are addressed by position only.
        return null;
    }

    @Override
    final public long getItemId(int position) {
        return 0;
    }

    @Override
    final public View getView(int position, View convertView, ViewGroup parent) {
        GroupMainViewHolder viewHolder;
        // Only a fresh view is inflated and has its children looked up; a recycled view takes its
        // holder from the tag.
        if (convertView == null) {
        	convertView = activity.getLayoutInflater().inflate(R.layout.item_group_main_new, parent, false);
            
            viewHolder = new GroupMainViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_group_main_tv);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_group_main_iv);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupMainViewHolder) convertView.getTag();
        }

        // Title and icon both follow position; position 2 uses the drawable id ic_course_rjb01
        // plus 2.
        viewHolder.titleView.setText(activity.courseNames[position]);
        // course icons are consecutive drawable resources (res/values/public.xml)
        viewHolder.iconView.setImageResource(R.drawable.ic_course_rjb01 + position);

        // Listeners are replaced on every bind because a recycled view may now show a different
        // position.
        convertView.setOnClickListener(new GroupMainClickListener(this, position));
        convertView.setOnLongClickListener(new GroupMainLongClickListener(this, position));
        return convertView;
    }
}
