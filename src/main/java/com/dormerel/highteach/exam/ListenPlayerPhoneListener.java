/*
 * Phone-state listener for the listening player that reacts only to the ringing state, by calling
 * the activity's startPlayback. Every other state falls to the default branch and does nothing.
 */
package com.dormerel.highteach.exam;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class ListenPlayerPhoneListener extends PhoneStateListener
{
    final ListenPlayerActivity activity;

    ListenPlayerPhoneListener(ListenPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber)
    {
        switch(state)
        {
        default:
            break;

        // incoming call ringing
        case TelephonyManager.CALL_STATE_RINGING:
            activity.startPlayback();
            break;
        }
    }
}
