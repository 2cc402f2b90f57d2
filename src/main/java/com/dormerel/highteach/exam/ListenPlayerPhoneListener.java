package com.dormerel.highteach.exam;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Call-state callback for the player. Only state 1 is acted on; all other states are ignored.
 */
final class ListenPlayerPhoneListener extends PhoneStateListener
{
    final ListenPlayerActivity activity;

    private ListenPlayerPhoneListener(ListenPlayerActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The byte parameter is unused and only selects this constructor.
     */
    ListenPlayerPhoneListener(ListenPlayerActivity activity1, byte byte0)
    {
        this(activity1);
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
