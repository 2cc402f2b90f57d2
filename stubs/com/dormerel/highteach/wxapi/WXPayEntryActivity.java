// Stand-in for the WeChat pay recharge screen and its result callback, which are not available to
// this build. A plain screen that says so; nothing is paid or granted.
package com.dormerel.highteach.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setPadding(32, 32, 32, 32);
		textView.setText("此处不提供微信支付充值服务。");
		setContentView(textView);
	}
}
