/*
 * Pauses the recite player when the phone starts ringing; every other call state is only passed on
 * to the superclass.
 */
package com.dormerel.highteach.recite;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener
{
	private final RecitePlayerActivity activity;

	CallStateListener(RecitePlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		// Only RINGING is handled, so playback is not resumed here when the call ends or the phone
		// goes idle.
		switch (state)
		{
			case TelephonyManager.CALL_STATE_RINGING:
				try
				{
					activity.pausePlayback();
				}
				catch (Exception e)
				{
					activity.pausePlayback();
				}
				break;
		}

	}
}
