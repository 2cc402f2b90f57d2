/*
 * In word mode (playMode 0), a long press adds the pressed row's word to the new-word book and
 * shows a toast with the result; in other modes it does nothing.
 */
package com.dormerel.highteach.second;

import android.view.View;
import android.widget.AdapterView;

final class BookItemLongClickListener
    implements AdapterView.OnItemLongClickListener
{
    final BooksPlayerActivityNew activity;

    
    BookItemLongClickListener(BooksPlayerActivityNew activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        if (activity.playMode == 0)
        {
            // 200 means the word is already in the new-word book
            long result = activity.addWordRecord(position);
            // addWordRecord returns 200 when the word is already in the book. Any other positive
            // value means it was added; zero or a negative value means it failed.
            if (result == 200L)
                activity.showToast("生词本内已经有拉");
            else if (result > 0L)
                activity.showToast("添加成功");
            else
                activity.showToast("添加失败");
        }
        // Returning true consumes the press, so no item click follows it.
        return true;
    }
}
