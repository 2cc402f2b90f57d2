package com.dormerel.highteach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.highteach.common.CommonDialog;
import com.dormerel.highteach.common.LoadingDialog;

import java.text.DecimalFormat;

/**
 * Base of every screen. A tab page runs inside HomeGroupActivity, so its dialogs are built on the
 * host (context) and its deeper screens are started through the host (startParentActivity).
 */
public class BaseActivity extends Activity {
	/**
	 * The host activity for a tab page, otherwise this activity. Dialogs are built with it.
	 */
	public Context context;
	/**
	 * The app's one preference file, the same one CommonDialog and AppUtils.isNightMode read.
	 */
	public SharedPreferences prefs;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getParent() != null ? getParent() : this;
		prefs = getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLoading(String msg) {
		loadingDialog = LoadingDialog.create(context);
		LoadingDialog.setMessage(msg);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void showCancelableLoading(String msg) {
		loadingDialog = LoadingDialog.create(context);
		LoadingDialog.setMessage(msg);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	public void dismissLoading() {
		// Also called when no loading view was shown.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * A tip with one button, which only closes it.
	 */
	public void showPopup(CharSequence msg, String ok) {
		new CommonDialog(context) {
			@Override
			public void onOkClicked(Dialog dialog) {
				dialog.cancel();
			}
		}.showTip(msg.toString(), ok);
	}

	/**
	 * Sets the title of the common top bar (layout_topbar); its back icon finishes this screen.
	 */
	public void setupTopBar(String title) {
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(title);
		ImageView backView = (ImageView) findViewById(R.id.topbar_back);
		backView.setOnClickListener(new BackClickListener(this));
	}

	public void startActivityWith(Bundle extras, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * For tab pages: the screen is started by the tab host, which also plays the transition (an
	 * embedded page cannot).
	 */
	public void startParentActivity(Bundle extras, Class<?> cls) {
		Activity host = getParent() != null ? getParent() : this;
		Intent intent = new Intent(host, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		host.startActivity(intent);
		host.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public int getMyPoints() {
		return prefs.getInt("mypoints", 0);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Bytes as MB with one decimal, e.g. 1572864 gives "1.5M".
	 */
	public static String formatSize(int bytes) {
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(bytes / 1024f / 1024f) + "M";
	}

	/**
	 * True when the free downloads are used up, so the caller sends message 5 (points page)
	 * instead of downloading. The rule is the old screens' one: the device-wide download counter
	 * (HomeGroupActivity.sharedIndex, kept in /qqhigh/temp.txt) counts as full once it is past 8.
	 */
	public static boolean isDataReady() {
		return HomeGroupActivity.sharedIndex > 8;
	}
}
