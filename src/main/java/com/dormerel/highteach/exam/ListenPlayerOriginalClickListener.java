/*
 * Click handler for a row's underlined link. It opens a notice dialog showing listenTexts at its
 * stored position on both pages, including the question page.
 */
package com.dormerel.highteach.exam;

import android.view.View;

final class ListenPlayerOriginalClickListener
    implements View.OnClickListener
{
    final ListenPlayerAdapter adapter;
    private final int position;

    ListenPlayerOriginalClickListener(ListenPlayerAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        (new ListenPlayerNoticeDialog(this, adapter.activity)).showContent((String)adapter.activity.listenTexts.get(position));
    }
}
