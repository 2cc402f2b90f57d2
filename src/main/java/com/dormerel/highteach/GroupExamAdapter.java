/*
 * Shows exam titles from a string array as list rows, each with the same exam icon. Taps and long
 * presses go back to GroupExamActivity by row position. Recycled rows keep a GroupExamViewHolder
 * in the view tag, so rebinding skips findViewById.
 */
package com.dormerel.highteach;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupExamAdapter extends BaseAdapter {
    final GroupExamActivity activity;
    String[] items;

    public GroupExamAdapter(GroupExamActivity act, String[] items) {
        activity = act;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array is treated as an empty list instead of failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data for any row. The listeners identify a row only by
        // the position they capture.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupExamViewHolder holder;

        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_group_exam, parent, false);
            holder = new GroupExamViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_group_main_tv);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.item_group_main_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupExamViewHolder) convertView.getTag();
        }

        holder.title.setText(items[position]);
        holder.icon.setImageResource(R.drawable.exam);
        // New listeners are attached on every bind, so a recycled view reports the position it
        // shows now, not the one it was first built for.
        convertView.setOnClickListener(new GroupExamItemClickListener(this,
                position));
        convertView
                .setOnLongClickListener(new GroupExamItemLongClickListener(
                        this, position));
        return convertView;
    }

}
