package com.dormerel.highteach.exam;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap only hands the position to selectUnit.
 */
final class ExamBeforeUnitItemClickListener implements AdapterView.OnItemClickListener
{
    final ExamBeforeUnitActivity activity;

    ExamBeforeUnitItemClickListener(ExamBeforeUnitActivity activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.selectUnit(i);
    }
}
