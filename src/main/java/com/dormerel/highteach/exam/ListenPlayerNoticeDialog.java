/*
 * Dialog used to show one row's listen text. It keeps a reference to the click listener that
 * opened it.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ListenPlayerNoticeDialog extends CommonDialog
{
    final ListenPlayerOriginalClickListener listener;

    ListenPlayerNoticeDialog(ListenPlayerOriginalClickListener listener, Context context)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    public final void onOkClicked(Dialog dialog)
    {
    }
}
