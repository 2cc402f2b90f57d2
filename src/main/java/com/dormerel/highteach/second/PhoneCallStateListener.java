/*
 * Stops the book player when the phone starts ringing; other call states are ignored.
 */
package com.dormerel.highteach.second;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallStateListener extends PhoneStateListener
{
	final BooksPlayerActivityNew activity;

	private PhoneCallStateListener(BooksPlayerActivityNew activity)
	{
		this.activity = activity;
	}

	/**
	 * The byte parameter only selects this overload; its value is ignored.
	 */
	PhoneCallStateListener(BooksPlayerActivityNew activity, byte unused)
	{
		this(activity);
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		// The superclass method is called first, then the state is handled.
		super.onCallStateChanged(state, incomingNumber);
		switch (state)
		{
		case TelephonyManager.CALL_STATE_RINGING:
			try
			{
				activity.stopPlayer();
			} catch (Exception e)
			{
				activity.stopPlayer();
			}
		}
	}
}
