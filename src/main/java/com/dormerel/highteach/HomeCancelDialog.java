/*
 * Confirmation dialog whose OK button only closes the dialog; it holds the home activity but takes
 * no other action.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class HomeCancelDialog extends CommonDialog {
    final HomeGroupActivity activity;

    HomeCancelDialog(HomeGroupActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    final public void onOkClicked(Dialog dialog) {
        dialog.cancel();
    }
}
