/*
 * Receives message 0 from NewWordsLoadTask, carrying the queried word list. It hides the loading
 * indicator, installs the list, refreshes the adapter and shows or hides the empty tip. The first
 * time the list has data it also shows a one-time popup.
 */
package com.dormerel.highteach.second;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;

import java.util.ArrayList;

final class NewWordsHandler extends Handler
{
    final NewWordsActivity activity;

    NewWordsHandler(NewWordsActivity activity)
    {
            this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        // Messages with any other what code are ignored.
        default:
                break;

        case 0:
                activity.dismissLoading();
                // A null result leaves the previous words in place and only shows the empty tip.
                if (message.obj != null)
                {
                    activity.words = ((ArrayList)message.obj);
                    activity.adapter.notifyDataSetChanged();
                    if ((activity.words == null) || (activity.words.size() == 0))
                    {
                        activity.findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
                        break;
                    }
                    activity.findViewById(R.id.newword_tip).setVisibility(View.GONE);
                    // the hint is shown only the first time the list has data
                    if (activity.prefs.getBoolean(Constants.newWordHaveDataKey, true))
                    {
                        activity.showPopup(activity.getResources().getString(R.string.newword_move_tip), "我知道了");
                        // commit() writes synchronously. Once the flag is false the popup does not
                        // appear again unless the preferences are cleared.
                        activity.prefs.edit().putBoolean(Constants.newWordHaveDataKey, false).commit();
                    }
                    break;
                }
                else
                {
                    activity.findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
