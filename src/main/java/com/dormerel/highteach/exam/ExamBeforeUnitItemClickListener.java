/*
 * Forwards a tap on a unit row to the activity's selectUnit with the row position. The views and
 * the item id are ignored.
 */
package com.dormerel.highteach.exam;

import android.view.View;
import android.widget.AdapterView;

final class ExamBeforeUnitItemClickListener implements AdapterView.OnItemClickListener
{
    final ExamBeforeUnitActivity activity;

    ExamBeforeUnitItemClickListener(ExamBeforeUnitActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.selectUnit(position);
    }
}
