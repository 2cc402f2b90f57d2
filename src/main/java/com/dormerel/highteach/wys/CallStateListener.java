/*
 * Pauses the player activity's playback when the phone starts ringing and ignores every other call
 * state. The byte-taking constructor only forwards to the private one, so its extra argument is
 * unused.
 */
package com.dormerel.highteach.wys;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	final WysPlayerActivity activity;

	private CallStateListener(WysPlayerActivity wysPlayerActivity) {
		activity = wysPlayerActivity;
	}

	CallStateListener(WysPlayerActivity wysPlayerActivity, byte b) {
		this(wysPlayerActivity);
	}

	@Override
	public final void onCallStateChanged(int state,
			String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Only the ringing state is handled, so this listener never resumes playback after a call
		// ends.
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:// 响铃
			try {
				activity.pausePlayback();
			} catch (Exception e) {
				activity.pausePlayback();
			}
			break;
		default:
			break;
		}
	}
}
