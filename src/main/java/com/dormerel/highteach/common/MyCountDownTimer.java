/*
 * Runs a countdown on a TextView that acts as a "get verification code" button. While the
 * countdown runs, the view shows the whole seconds left on a grey background and cannot be
 * clicked. When it finishes, the prompt text, clickability and blue background are restored.
 */
package com.dormerel.highteach.common;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dormerel.highteach.R;

public class MyCountDownTimer extends CountDownTimer {
	private TextView mTextView;
	
	public MyCountDownTimer(TextView view, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mTextView = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Integer division truncates, so 59500 ms left shows "59秒".
		mTextView.setText(millisUntilFinished / 1000 + "秒");
		mTextView.setBackgroundResource(R.drawable.board_grey_unclick_shape);
	}

	@Override
	public void onFinish() {
		mTextView.setText("获取验证码");
		mTextView.setClickable(true);
		mTextView.setBackgroundResource(R.drawable.board_blue_shape_selector);
	}
}
