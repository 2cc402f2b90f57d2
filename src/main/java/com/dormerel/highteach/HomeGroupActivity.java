package com.dormerel.highteach;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormerel.highteach.bsd.BsdMainActivity;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.MoreActivity;
import com.dormerel.highteach.njb.NjbMainActivity;
import com.dormerel.highteach.wys.WysMainActivity;
import com.dormerel.loader.DownloadCallback;

/**
 * The start screen and tab host: the splash, a top bar (version name, version popup, night popup)
 * and a bottom bar of five tabs whose pages run embedded in the content area.
 */
public class HomeGroupActivity extends ActivityGroup implements View.OnClickListener, DownloadCallback {
	/**
	 * Device-wide count of free downloads, read from /qqhigh/temp.txt by HomeInitTask.
	 */
	public static int sharedIndex;

	SharedPreferences prefs;
	Handler handler = new HomeHandler(this);
	View startLayout;
	ImageView nightNewIcon;
	ImageView versionNewIcon;
	ImageView examBottomNewIcon;
	TextView topMiddleText;
	/**
	 * Indexed by book_version: 0 GroupMainActivity, 1 WysMainActivity, 2 BsdMainActivity,
	 * 3 NjbMainActivity.
	 */
	String[] versionNames = {"人教版", "外研版", "北师大版", "牛津版"};
	PopupWindow versionPopup;
	PopupWindow nightPopup;

	private View versionButton;
	private TextView nightButton;
	private FrameLayout contentLayout;
	private int[] tabIds = {R.id.base_bar_main_clicklayout, R.id.base_bar_exam_clicklayout,
			R.id.base_bar_practice_clicklayout, R.id.base_bar_search_clicklayout, R.id.base_bar_more_clicklayout};
	private int[] tabTextIds = {R.id.base_bar_main_tv, R.id.base_bar_exam_tv,
			R.id.base_bar_practice_tv, R.id.base_bar_search_tv, R.id.base_bar_more_tv};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_group);
		prefs = getSharedPreferences("enspeakdictpref", MODE_PRIVATE);
		// The data folder chosen under 更多 → 修改存储位置 (MoreHandler), read before HomeInitTask installs into it.
		Constants.currentPath = prefs.getString(Constant.PREF_ROOT_PATH, Constants.wordsPath);
		startLayout = findViewById(R.id.home_start_layout);
		topMiddleText = (TextView) findViewById(R.id.home_top_title);
		topMiddleText.setText(versionNames[prefs.getInt("book_version", 0)]);
		versionButton = findViewById(R.id.home_top_version);
		versionButton.setOnClickListener(new HomeActionClickListener(this));
		nightButton = (TextView) findViewById(R.id.home_top_night);
		nightButton.setOnClickListener(new HomeMenuClickListener(this));
		versionNewIcon = (ImageView) findViewById(R.id.home_top_version_new);
		nightNewIcon = (ImageView) findViewById(R.id.home_top_night_new);
		examBottomNewIcon = (ImageView) findViewById(R.id.base_bar_exam_new);
		contentLayout = (FrameLayout) findViewById(R.id.home_content_layout);
		for (int i = 0; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setOnClickListener(this);
		}
		refreshNightIcon();
		new Thread(new HomeInitTask(this)).start();
	}

	/**
	 * A tab tap: its page replaces the content, made anew so it reads the current book version
	 * and night mode.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.base_bar_main_clicklayout) {
			Class<?>[] mainPages = {GroupMainActivity.class, WysMainActivity.class, BsdMainActivity.class, NjbMainActivity.class};
			showTab(0, "main", mainPages[prefs.getInt("book_version", 0)]);
		} else if (id == R.id.base_bar_exam_clicklayout) {
			prefs.edit().putBoolean("exam_bottom1109", false).commit();
			examBottomNewIcon.setVisibility(View.GONE);
			showTab(1, "exam", GroupExamNewActivity.class);
		} else if (id == R.id.base_bar_practice_clicklayout) {
			showTab(2, "practice", GroupExamPracticeActivity.class);
		} else if (id == R.id.base_bar_search_clicklayout) {
			showTab(3, "search", GroupSearchActivity.class);
		} else if (id == R.id.base_bar_more_clicklayout) {
			showTab(4, "more", MoreActivity.class);
		}
	}

	private void showTab(int index, String tabId, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View page = getLocalActivityManager().startActivity(tabId, intent).getDecorView();
		contentLayout.removeAllViews();
		contentLayout.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabTextIds.length; i++) {
			TextView tabText = (TextView) findViewById(tabTextIds[i]);
			tabText.setTextColor(getResources().getColor(i == index ? R.color.bottom_bar_text_color_select : R.color.text_color_common));
		}
	}

	void showVersionPopup() {
		prefs.edit().putBoolean("update_click_version02", false).commit();
		versionNewIcon.setVisibility(View.GONE);
		View view = getLayoutInflater().inflate(R.layout.popup_version, null);
		view.findViewById(R.id.popup_version0).setOnClickListener(new BookVersion0ClickListener(this));
		view.findViewById(R.id.popup_version1).setOnClickListener(new BookVersion1ClickListener(this));
		view.findViewById(R.id.popup_version2).setOnClickListener(new BookVersion2ClickListener(this));
		view.findViewById(R.id.popup_version3).setOnClickListener(new BookVersion3ClickListener(this));
		versionPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the popup.
		versionPopup.setBackgroundDrawable(new ColorDrawable(0));
		versionPopup.setOutsideTouchable(true);
		versionPopup.showAsDropDown(versionButton);
	}

	void showNightPopup() {
		prefs.edit().putBoolean("update_click_night", false).commit();
		nightNewIcon.setVisibility(View.GONE);
		View view = getLayoutInflater().inflate(R.layout.popup_night, null);
		view.findViewById(R.id.popup_night_day).setOnClickListener(new DayModeClickListener(this));
		view.findViewById(R.id.popup_night_night).setOnClickListener(new NightModeClickListener(this));
		view.findViewById(R.id.popup_night_follow).setOnClickListener(new FollowSystemModeClickListener(this));
		nightPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		nightPopup.setBackgroundDrawable(new ColorDrawable(0));
		nightPopup.setOutsideTouchable(true);
		nightPopup.showAsDropDown(nightButton);
	}

	/**
	 * The top-bar night button names the stored mode (night_day 0, 1, 2).
	 */
	void refreshNightIcon() {
		String[] modeNames = {"日间", "夜间", "自动"};
		nightButton.setText(modeNames[prefs.getInt("night_day", 0)]);
	}

	/**
	 * After a version change the textbook tab shows that version's page.
	 */
	void showBookChangedDialog() {
		onClick(findViewById(R.id.base_bar_main_clicklayout));
		new HomeCancelDialog(this, this).showTip("教材已切换为" + versionNames[prefs.getInt("book_version", 0)], "我知道了");
	}

	void showUpdateMessage(String msg, String ok) {
		new HomeDialog(this, this).showTip(msg, ok);
	}

	/**
	 * The only integrity check kept: the app must run under its own package name, otherwise it
	 * closes.
	 */
	void verifyAppPackage() {
		if (!"com.dormerel.highteach".equals(getPackageName())) {
			finish();
		}
	}

	@Override
	public void onPointsResult(int mypoints) {
		// Stored like MoreActivity does: only a balance above 3 replaces the local one.
		if (mypoints > 3) {
			prefs.edit().putInt("mypoints", mypoints).commit();
		}
	}

	@Override
	public void onPointsFailed() {
	}
}
