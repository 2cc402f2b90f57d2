/*
 * Click handler for a dialog's cancel button: it cancels the dialog and, when the activity's
 * playing flag is set, calls startPlayback so playback carries on.
 */
package com.dormerel.highteach.recite;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框，正在播放时继续播放
 *
 */
final class DialogCancelListener implements View.OnClickListener {
    final RecitePlayerActivity activity;
    private final Dialog dialog;

    DialogCancelListener(RecitePlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.cancel();
        if (activity.playing) {
            activity.startPlayback();
        }
    }
}
