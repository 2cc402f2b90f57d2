/*
 * Shows a text page whose top-bar title and body come from the title and tip extras that
 * UseTipClickListener puts in its bundle.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;

public class UseTipActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usetip);
		// getExtras returns null when the intent carries no extras, so this screen has to be
		// started with the title and tip bundle.
		Bundle b = getIntent().getExtras();
		String title = b.getString("title");
		String tip = b.getString("tip");
		TextView useTipTv = (TextView) findViewById(R.id.usetip_tv);
		useTipTv.setText(tip);
		setupTopBar(title);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
