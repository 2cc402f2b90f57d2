// Stand-in for the sign-in/registration screen of the maker's account service, which is not
// available to this build. A plain screen that says so; nothing is granted and no account is
// created, so PrefUtil.getUsername stays null.
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;

public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setPadding(32, 32, 32, 32);
		textView.setText("此处不提供账号注册和登录服务。");
		setContentView(textView);
	}
}
