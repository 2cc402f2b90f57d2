/*
 * On click, opens PracticeErrorRecycleActivity with this page's tag in a Bundle under the key
 * "tag"; the clicked view is unused.
 */
package com.dormerel.highteach.practice;

import android.os.Bundle;
import android.view.View;

final class PracticeErrorOpenRecycleListener implements View.OnClickListener {
    final PracticeErrorActivity activity;

    PracticeErrorOpenRecycleListener(PracticeErrorActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("tag", activity.tag);
        activity.startActivityWith(args, PracticeErrorRecycleActivity.class);
    }
}
