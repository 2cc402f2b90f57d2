/*
 * Click handler for a downloaded unit's reload icon. It asks the activity to show the download
 * prompt for its row, passing true where an ordinary item tap passes false.
 */
package com.dormerel.highteach.exam;

import android.view.View;

final class DuanyuReloadClickListener
    implements View.OnClickListener
{
    final DuanyuUnitAdapter adapter;
    private final int position;

    DuanyuReloadClickListener(DuanyuUnitAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.activity.showDownloadPrompt(position, true);
    }
}
