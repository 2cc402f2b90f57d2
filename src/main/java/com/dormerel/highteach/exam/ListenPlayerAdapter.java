/*
 * Adapter for the listening player's list, which shows one of two pages over the same rows. Page 0
 * lists questionTexts and can show each answer below its question; any other page lists
 * listenTexts. The row at progressValue, which the handler sets from the playback position, gets
 * selectTextColor. Typeface and text size are read from the activity on every bind. Each row has
 * an underlined link that opens that row's listen text in a dialog.
 */
package com.dormerel.highteach.exam;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class ListenPlayerAdapter extends BaseAdapter
{
    final ListenPlayerActivity activity;

    ListenPlayerAdapter(ListenPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        // getCount and getView both branch on currentPage, so they read the same list. If the two
        // lists differ in length, the row count changes with the page.
        if(activity.currentPage == 0)
        {
            return activity.questionTexts.size();
        } else
        {
            return activity.listenTexts.size();
        }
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
        ListenPlayerItemHolder viewHolder;
        // A new row builds its holder once and stores it as the view's tag, so recycled rows skip
        // the findViewById lookups. The underlined label is constant, so it is set only here.
        if(view == null)
        {
            view = activity.getLayoutInflater().inflate(R.layout.item_play_listen, parent, false);
            viewHolder = new ListenPlayerItemHolder();
            viewHolder.titleView = (TextView)view.findViewById(R.id.item_textview);
            viewHolder.answerView = (TextView)view.findViewById(R.id.item_answer);
            viewHolder.originalView = (TextView)view.findViewById(R.id.item_yuanwen);
            viewHolder.originalView.setText(Html.fromHtml("<u>" + "\u539F\u6587" + "</u>"));
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ListenPlayerItemHolder)view.getTag();
        }
        viewHolder.titleView.setTypeface(activity.typeface);
        viewHolder.titleView.setTextSize(activity.textSize);
        if(position == activity.progressValue)
            viewHolder.titleView.setTextColor(activity.selectTextColor);
        else
            viewHolder.titleView.setTextColor(activity.normalTabTextColor);
        if(activity.currentPage == 0)
            viewHolder.titleView.setText((CharSequence)activity.questionTexts.get(position));
        else
            viewHolder.titleView.setText((CharSequence)activity.listenTexts.get(position));
        // answers is indexed by the same position as questionTexts, so it needs at least as many
        // entries as there are questions.
        if(activity.answersShown && activity.currentPage == 0)
        {
            viewHolder.answerView.setVisibility(View.VISIBLE);
            viewHolder.answerView.getPaint().setFakeBoldText(true);
            viewHolder.answerView.setText("\u7B54\u6848\uFF1A" + activity.answers[position]);
        } else
        {
            viewHolder.answerView.setVisibility(View.INVISIBLE);
        }
        // A fresh listener per bind ties the link to the current position of a possibly recycled
        // row.
        viewHolder.originalView.setOnClickListener(new ListenPlayerOriginalClickListener(this, position));
        return view;
    }
}
