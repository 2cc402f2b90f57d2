/*
 * Confirmation dialog whose OK button only closes the dialog; it holds the home activity but takes
 * no other action.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class HomeDialog extends CommonDialog {
    final HomeGroupActivity activity;

    HomeDialog(HomeGroupActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onOkClicked(Dialog dialog) {
        dialog.cancel();
    }
}
