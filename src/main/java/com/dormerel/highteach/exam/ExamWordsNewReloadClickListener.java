/*
 * Click handler for a downloaded unit's reload icon in the new-words list. It asks the activity to
 * show the download dialog for its row with true, where an ordinary item tap passes false.
 */
package com.dormerel.highteach.exam;

import android.view.View;

final class ExamWordsNewReloadClickListener
    implements View.OnClickListener
{
    final ExamWordsNewUnitAdapter adapter;
    private final int position;

    ExamWordsNewReloadClickListener(ExamWordsNewUnitAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.activity.showDownloadDialog(position, true);
    }
}
