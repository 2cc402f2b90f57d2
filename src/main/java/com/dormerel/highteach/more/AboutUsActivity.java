package com.dormerel.highteach.more;

import android.os.Bundle;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;

/**
 * 关于我们: the top bar and a fixed text (R.string.about_us_text). Started from MoreActivity with
 * no extras.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setupTopBar("关于我们");
	}
}
