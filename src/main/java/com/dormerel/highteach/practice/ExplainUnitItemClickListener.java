/*
 * Forwards a tap on a unit row to the activity's openExplain with just the row position; the view
 * and id are ignored.
 */
package com.dormerel.highteach.practice;

import android.view.View;
import android.widget.AdapterView;

final class ExplainUnitItemClickListener implements AdapterView.OnItemClickListener {
    final ExplainUnitActivity activity;

    ExplainUnitItemClickListener(ExplainUnitActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.openExplain(position);
    }
}
