package com.dormerel.highteach.exam;

import android.view.View;

/**
 * Reload icon on a downloaded row; prompts again with the second argument true.
 */
final class DuanyuReloadClickListener
    implements android.view.View.OnClickListener
{
    final DuanyuUnitAdapter adapter;
    private final int position;

    DuanyuReloadClickListener(DuanyuUnitAdapter duanyuunitadapter, int i)
    {
        super();
        adapter = duanyuunitadapter;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.activity.showDownloadPrompt(position, true);
    }
}
