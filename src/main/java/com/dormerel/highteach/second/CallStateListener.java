/*
 * Pauses the player activity's playback when the phone starts ringing, and does nothing for the
 * idle and off-hook states. Instances are built through the two-argument constructor, which
 * forwards to the private one and ignores its byte.
 */
package com.dormerel.highteach.second;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	private CallStateListener(WordsPlayerActivity activity) {
		this.activity = activity;
	}

	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			try {
				activity.pausePlayback();
			} catch (Exception e) {
				activity.pausePlayback();
			}
			break;
		}
	}

	final WordsPlayerActivity activity;

	CallStateListener(WordsPlayerActivity activity, byte unused) {
		this(activity);
	}
}
