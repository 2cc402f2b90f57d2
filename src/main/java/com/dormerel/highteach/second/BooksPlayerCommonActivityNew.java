/*
 * Plays a unit's audio while showing its word list or text in a row of ViewPager tabs,
 * highlighting and scrolling to the row that matches the playback position. Each tab selects a raw
 * resource and an audio path by the shared index flipperIndex. Switching tabs pauses playback,
 * starts the player service with the new path and parses the resource on a background thread. The
 * parsed rows then come back through myHandler, which also handles progress, completion and
 * settings changes. timeList, wordsList, queryWordsList, yinbiaoList and inDictFlags are read by
 * row position, so the adapter, click handlers and timer logic all depend on them having matching
 * lengths.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataBaseHelper;
import com.dormerel.highteach.common.MyPlaySeekbar;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.model.TextLabels;
import com.dormerel.highteach.model.Lesson;
import com.dormerel.highteach.practice.ExplainShowActivity;
import com.dormerel.highteach.practice.PracticeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 播放界面,包含viewpager以及字体大小控制
 */
public class BooksPlayerCommonActivityNew extends BaseActivity implements View.OnClickListener {

	/**
	 * These tags are stored on operateBtn by operateShowPlay and operateShowPause, and they name
	 * the action the next click will take. TAG_BTN_PLAY means playback is paused and the play icon
	 * is showing; TAG_BTN_PAUSE means audio is playing.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private ViewPager playViePager;
	private ArrayList<View> viewList;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;

	private WordsListAdapter listAdapter;

	private String unitName;
	private String filePath; // 当前播放的文件路径

	private ArrayList<String> yinbiaoList;

	/**
	 * The same index selects the entry of rawIdArray, storePathArray and topMenuTvArray for the
	 * current tab, and onPageSelected is the only place that changes it after startup.
	 */
	private int flipperIndex; // 标示当前viewpager的位置

	/**
	 * Start times in milliseconds, one per list row, filled by loadWord or loadText from the
	 * bracketed timestamps through timeToMsec.
	 */
	private ArrayList<Integer> timeList;
	/**
	 * The row drawn in selectTextColor by the adapter; message 201 moves it to the row whose start
	 * time the playback position has just passed.
	 */
	private int curPlayIndex;
	private MyPlaySeekbar seekbar;
	/**
	 * This flag lets the play-time limit add only one pass per play-through. It is cleared once
	 * the last row is counted and set again when playback is back on row 0 or 1.
	 */
	private boolean isTimeRemark = true;
	private TextView speedValueTv; // 显示当前播放速度

	private TextView topMenuTv01;
	private TextView topMenuTv02;
	private TextView topMenuTv03;

	/**
	 * This holds only as many tab views as there are entries in topMenuArray. Every loop over tabs
	 * uses its length, so it must agree with rawIdArray and storePathArray.
	 */
	private TextView[] topMenuTvArray;
	private String[] topMenuArray;
	/**
	 * rawIdArray is indexed by flipperIndex in getRawTextOrWordId, and storePathArray is indexed
	 * the same way in changeFlipper. Each must therefore have at least one entry per tab.
	 */
	private int[] rawIdArray;
	private String[] storePathArray;

	private int termIndex;
	private int unitIndex;

	/** 播放/暂停 */
	private ImageView operateBtn;
	/** 隐藏/显示释义 */
	private ImageView operateExplainIv;
	private Button nextBtn;
	private Button preBtn;
	private ImageButton setBtn;
	private TextView newwordTv;
	private TextView practiceTv;
	private TextView jiangjieTv;

	/** dict all list */
	private ArrayList<String> wordsList;
	/** query list */
	private ArrayList<String> queryWordsList;

	/** 词典多余释义的boolean记录集合 */
	private ArrayList<Boolean> inDictFlags;

	private DataBaseHelper dbHelper;

	private int fontSize;
	private Typeface typeface;

	/**
	 * When this equals 700, every tab is parsed and drawn as paired text lines, including tab 0.
	 * Otherwise tab 0 uses the word format.
	 */
	private int termAddValue;

	private int normalTextColor;
	private int selectTextColor;
	private int titleTvColor;
	private int dialogTitleColor;

	private int tabNormalTextColor;
	private int tabSelectTextColor;
	private int tabSelectBgColor;

	private int explainTextColor; // 释义显示的字体颜色

	private boolean night; // 是否是夜间模式

	private ListView mListView;
	/**
	 * The list divider set on each tab's ListView when its data arrives. setChangeNightStyle
	 * decodes it from a dark or light resource.
	 */
	Drawable lineDrawable = null;

	private boolean isHavePractice;
	private boolean isHaveJiangjie;

	/** 当前用户是否隐藏释义 */
	private boolean isShowBookExplain;

	private int explainRawId;
	private ImageView hiddenExplainNewTipIv;

	private AudioPlayer mPlayer;
	private PhoneStateListener phoneListener;

	private boolean isCreate = true;

	/**
	 * Milliseconds of playback counted toward the play_time limit. Each full pass adds the last
	 * start time plus 10000, and the count is reset to 0 when the limit stops playback or the
	 * settings dialog is confirmed.
	 */
	private long timeClock;

	private boolean clickAutoPlay; // 弹出对话框前是否正在播放,关闭后据此恢复播放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_new);
		Log.v("info", "play activity create");
		initView();
	}

	/**
	 * 设置夜间或白天模式
	 */
	@SuppressWarnings("deprecation")
	private void setChangeNightStyle() {
		// The mode is read once here. The stored colors and the night flag are reused later by the
		// adapter and the settings dialog, so a mode change only shows after the activity is
		// recreated.
		night = AppUtils.isNightMode(context);

		View layout = findViewById(R.id.play_layout);
		View menuLayout = findViewById(R.id.play_books_topmenu_layout);
		View bottomLayout = findViewById(R.id.play_bottombar_layout);
		if (night) {
			Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bt);

			titleTvColor = getResources().getColor(R.color.dark_select_text_color);

			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);

			selectTextColor = getResources().getColor(R.color.dark_select_text_color);

			layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

			menuLayout.setBackgroundColor(getResources().getColor(R.color.dark_tab_normal_bg_color));
			tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(R.color.dark_select_text_color);
			tabSelectBgColor = getResources().getColor(R.color.dark_tab_select_bg_color);

			dialogTitleColor = getResources().getColor(R.color.dark_select_text_color);
			explainTextColor = getResources().getColor(R.color.explain_color_night);

			bottomLayout.setBackgroundColor(getResources().getColor(R.color.dark_tab_normal_bg_color));
		} else {
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
			Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.line);
			lineDrawable = new BitmapDrawable(bt);

			titleTvColor = getResources().getColor(R.color.white);

			normalTextColor = getResources().getColor(R.color.dialog_title_txt_color);

			selectTextColor = getResources().getColor(R.color.textgreen);

			layout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));

			menuLayout.setBackgroundColor(getResources().getColor(R.color.tab_normal_bg_color));

			tabNormalTextColor = getResources().getColor(R.color.white);
			tabSelectTextColor = getResources().getColor(R.color.white);
			tabSelectBgColor = getResources().getColor(R.color.tab_select_bg_color);

			dialogTitleColor = getResources().getColor(R.color.black);
			explainTextColor = getResources().getColor(R.color.explain_color_day);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化XML界面
	 */
	@SuppressWarnings("unused")
	public void initView() {
		try {
			// Keeping the screen on stops the device from sleeping during long listening. Any
			// exception in this block is swallowed, so a missing telephony service also skips the
			// headset receiver registration.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE); // 获取电话服务
			// The listener is kept in phoneListener so onDestroy can unregister it with
			// LISTEN_NONE.
			tm.listen(phoneListener = new PhoneListener(), PhoneStateListener.LISTEN_CALL_STATE); // 创建一个监听对象，监听电话状态的改变
			registerErjiReceiver();
		} catch (Exception e) {
		}

		// The database is opened once here and closed in onDestroy. It serves the dictionary
		// checks in loadWord, the new-word inserts and the paraphrase lookups.
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper();
			dbHelper.open(getApplicationContext());
		}

		isCreate = true;

		timeList = new ArrayList<Integer>();

		wordsList = new ArrayList<String>();
		queryWordsList = new ArrayList<String>();
		yinbiaoList = new ArrayList<String>();

		inDictFlags = new ArrayList<Boolean>();

		// The player is given myHandler, whose cases 201 and 202 treat msg.obj as the playback
		// position in milliseconds and treat 202 as completion.
		mPlayer = new AudioPlayer(this, myHandler);

		// The extras are required. A missing bundle, topMenuArray, rawIdArray or storePathArray
		// makes the code below fail before the view is usable.
		Bundle bundle = getIntent().getExtras();

		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");
		unitName = bundle.getString("unitName");
		topMenuArray = bundle.getStringArray(Constant.EXTRA_TOP_MENU_ARRAY);
		rawIdArray = bundle.getIntArray(Constant.EXTRA_RAWID_ARRAY);
		termAddValue = bundle.getInt("termAddValue");
		isHavePractice = bundle.getBoolean(Constant.EXTRA_HAVE_PRACTICE);
		isHaveJiangjie = bundle.getBoolean(Constant.EXTRA_HAVE_JIANGJIE);
		storePathArray = bundle.getStringArray(Constant.EXTRA_STORE_PATH_ARRAY);
		explainRawId = bundle.getInt("explainRawId");

		// show_explain defaults to true, so translations are visible until the user toggles them
		// with play_explain_control.
		isShowBookExplain = prefs.getBoolean("show_explain", true);

		operateExplainIv = (ImageView) findViewById(R.id.play_explain_control);
		operateExplainIv.setOnClickListener(this);

		hiddenExplainNewTipIv = (ImageView) findViewById(R.id.play_explain_control_new_iv);
		// The new-feature badge stays visible until the explain toggle is first pressed, which
		// writes false for this key.
		if (prefs.getBoolean("hidden_explain_new_tip02", true)) {
			hiddenExplainNewTipIv.setVisibility(View.VISIBLE);
		}
		operateShowExplain();

		// The theme colors must be set before the tab text colors, tab backgrounds and top-bar
		// links below use them.
		setChangeNightStyle();

		flipperIndex = 0;
		seekbar = (MyPlaySeekbar) findViewById(R.id.play_seekbar);
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		String speedStr = CommonUtil.getSpeedStr_word(this);
		speedValueTv.setText(speedStr);
		listAdapter = new WordsListAdapter();

		operateBtn = (ImageView) findViewById(R.id.play_playorpause);
		nextBtn = (Button) findViewById(R.id.play_next);
		preBtn = (Button) findViewById(R.id.play_pre);
		setBtn = (ImageButton) findViewById(R.id.play_set);

		newwordTv = (TextView) findViewById(R.id.topbar_right_tv_newword);
		newwordTv.setText(Html.fromHtml("<u>生词</u>"));
		newwordTv.setOnClickListener(this);

		practiceTv = (TextView) findViewById(R.id.topbar_right_tv_practice);
		practiceTv.setText(Html.fromHtml("<u>练习</u>"));
		practiceTv.setOnClickListener(this);

		jiangjieTv = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
		jiangjieTv.setText(Html.fromHtml("<u>讲解</u>"));
		jiangjieTv.setOnClickListener(this);

		if (isHavePractice) {
			practiceTv.setVisibility(View.VISIBLE);
		} else {
			practiceTv.setVisibility(View.GONE);
		}

		/** 如果有讲解，就显示讲解按钮 */
		if (isHaveJiangjie) {
			jiangjieTv.setVisibility(View.VISIBLE);
		} else {
			jiangjieTv.setVisibility(View.GONE);
		}

		newwordTv.setTextColor(titleTvColor);
		practiceTv.setTextColor(titleTvColor);
		jiangjieTv.setTextColor(titleTvColor);

		topMenuTv01 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03 = (TextView) findViewById(R.id.play_books_topmenu_tv03);

		// Only three tab TextViews exist in the layout. The first topMenuArray.length of them are
		// used and the rest are hidden, so topMenuArray may hold at most three entries.
		TextView[] allTvArray = new TextView[] { topMenuTv01, topMenuTv02, topMenuTv03 };

		topMenuTvArray = new TextView[topMenuArray.length];

		for (int i = 0; i < allTvArray.length; i++) {
			if (i < topMenuTvArray.length) {
				topMenuTvArray[i] = allTvArray[i];
			} else {
				allTvArray[i].setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < topMenuArray.length; i++) {
			topMenuTvArray[i].setText(topMenuArray[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}

		// With a single tab the tab strip, the new-word link and both row markers are hidden,
		// because there is nothing to switch between.
		if (topMenuTvArray.length == 1) {
			topMenuTvArray[0].setVisibility(View.GONE);
			newwordTv.setVisibility(View.INVISIBLE);
			View row01View = findViewById(R.id.topbar_right_iv_row01);
			View row02View = findViewById(R.id.topbar_right_iv_row02);

			row01View.setVisibility(View.INVISIBLE);
			row02View.setVisibility(View.INVISIBLE);
		}

		LayoutInflater lf = this.getLayoutInflater();

		viewList = new ArrayList<View>();
		// One page view is inflated per tab and kept for the whole activity. PlayerPageAdapter
		// adds these same views to the pager and removes them again, rather than inflating new
		// ones.
		for (int i = 0; i < topMenuArray.length; i++) {
			View view = lf.inflate(R.layout.viewpager_lv, null);
			viewList.add(view);
		}

		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();
		// The first tab is loaded without autoplay, so audio only starts after the user presses
		// play or taps a row.
		mChangeListener.setAutoPlay(false);
		playViePager = (ViewPager) findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so no onPageSelected fires for the
		// first page. The explicit changeFlipper(false) at the end of initView does that first
		// load instead.
		playViePager.setOnPageChangeListener(mChangeListener);

		operateShowPlay();

		setupTopBar(unitName);

		initButtonClickListener();

		changeFontAndSize();

		timeClock = 0;

		// This highlights tab 0 to match the initial flipperIndex of 0, and it refreshes the
		// explain-toggle icon.
		changeTopMenuBg(0);
		mListView = (ListView) viewList.get(0).findViewById(R.id.play_listview_item);

		changeFlipper(false);
	}

	/**
	 * This loads the tab at flipperIndex: it points the player service at that tab's audio path,
	 * resets the highlight to row 0 and empties the list at once. It then hands parsing to a
	 * worker thread whose result is applied by message 100.
	 */
	public void changeFlipper(Boolean autoPlay) {
		filePath = storePathArray[flipperIndex];
		startPlayerService();
		curPlayIndex = 0;

		// Clearing the shown rows at once keeps the old tab's text off screen while the new tab is
		// being parsed.
		if (wordsList != null && wordsList.size() > 0) {
			wordsList.clear();
			listAdapter.notifyDataSetChanged();
		}

		// Parsing runs off the UI thread, one load at a time. The result comes back as message 100,
		// carrying the tab it was loaded for, the list and the autoPlay flag.
		final int loadIndex = flipperIndex;
		// Each load carries the tab it was started for in msg.arg1, so when tabs are switched
		// quickly, a result from an earlier tab is dropped by message 100.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> list = loadData();
				Message msg = new Message();
				msg.what = 100;
				msg.arg1 = loadIndex;
				Bundle b = new Bundle();
				b.putBoolean("autoPlay", autoPlay);
				b.putStringArrayList("dataList", list);
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * This picks the parser for the current tab. If termAddValue is 700, loadText is used;
	 * otherwise tab 0 uses loadWord and other tabs use loadText. For example, termAddValue 100
	 * with flipperIndex 1 gives loadText.
	 */
	public synchronized ArrayList<String> loadData() {
		if (termAddValue == 700) {
			return loadText();
		} else {
			if (flipperIndex == 0) {
				return loadWord();
			} else {
				return loadText();
			}
		}

	}

	/**
	 * The adapter is shared by all tabs; only the ListView it is attached to changes when a tab is
	 * selected.
	 */
	public void stuffFlipView(ListView mListView) {

		mListView.setAdapter(listAdapter);
		initListListener(mListView);
	}

	public void initListListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row seeks to that row's start time, which is clamped to 500 ms earlier
				// by sendClickPlayerMessage.
				sendClickPlayerMessage(timeList.get(position));
			}

		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long press adds a word to the new-word book only on tab 0. On other tabs it does
				// nothing but still consumes the event.
				if (flipperIndex == 0) {
					long result = insertIntoNewword(position);
					// 200 is treated as already in the book, other positive values as success, and
					// zero or negative as failure.
					if (result == 200) {
						showToast("生词本内已经有拉");
					} else if (result > 0) {
						showToast("添加成功");
					} else {
						showToast("添加失败");
					}
				}

				return true;
			}
		});
	}

	/**
	 * 将词汇添加到生词
	 * 
	 * @param position
	 * @return
	 */
	public long insertIntoNewword(int position) {
		// This builds a Lesson from the row at position and stores it through insertIntoNewword,
		// returning its result. On tab 0 the explanation is the phonetic followed by the meaning
		// text.
		Lesson word = new Lesson();

		word.setTerm(termIndex);
		word.setUnit(unitIndex);

		if (flipperIndex == 0) {
			word.setWord(queryWordsList.get(position));
			word.setExplain(yinbiaoList.get(position) + wordsList.get(position));
			// The stored flag is "0" when the dictionary has extra entries for the word, and "1"
			// when it has none.
			word.setHaveMore(inDictFlags.get(position) ? "0" : "1");
		} else {
			word.setWord(wordsList.get(position));
		}

		return dbHelper.insertNewwordsData(word);
	}

	/**
	 * Playback is paused before each of these navigation methods opens another screen, so audio
	 * does not continue behind it.
	 */
	public void gotoNewWord() {

		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", unitIndex);
		startActivityWith(bundle, NewWordsActivity.class);
	}

	public void gotoJiangjie() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitName);

		int jiangjieId = getRawJiangjieId();
		bundle.putInt("wordRawId", jiangjieId);
		startActivityWith(bundle, ExplainShowActivity.class);
	}

	public int getRawJiangjieId() {

		return explainRawId;
	}

	/**
	 * 去往当前单元的练习界面
	 */
	public void gotoPractice() {
		sendPauseMessage();

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", unitIndex);

		startActivityWith(bundle, PracticeActivity.class);
	}

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		preBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.play_playorpause:
			// The tag shows the current state: a play tag means paused, so the click resumes.
			// Otherwise the click pauses and clears the pending autoplay so a later tab switch
			// does not restart audio.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {

				if (mChangeListener != null) {
					mChangeListener.setAutoPlay(false);
				}
				sendPauseMessage();
			}
			break;
		case R.id.play_pre:
			toPre();
			break;
		case R.id.play_next:
			toNext(false);
			break;
		case R.id.play_set:
			showPopupWindow();
			break;
		case R.id.play_books_topmenu_tv01:
			select(0, false);
			break;
		case R.id.play_books_topmenu_tv02:
			select(1, false);
			// The swipe tip is shown only when the second or third tab is tapped, and only once,
			// through the fling_tip preference.
			checkFlingTip();
			break;
		case R.id.play_books_topmenu_tv03:
			select(2, false);
			checkFlingTip();
			break;
		case R.id.topbar_right_tv_newword:
			gotoNewWord();
			break;
		case R.id.topbar_right_tv_practice:
			gotoPractice();
			break;

		case R.id.topbar_right_tv_jiangjie:
			gotoJiangjie();
			break;
		case R.id.play_explain_control:

			// 提示用户隐藏释义功能
			if (prefs.getBoolean("hidden_explain_show_tip", true)) {
				showPopup(getResources().getString(R.string.show_explain_controll_tip), "我知道了");
				prefs.edit().putBoolean("hidden_explain_show_tip", false).commit();
			}

			isShowBookExplain = !isShowBookExplain;
			prefs.edit().putBoolean("show_explain", isShowBookExplain).commit();
			prefs.edit().putBoolean("hidden_explain_new_tip02", false).commit();
			hiddenExplainNewTipIv.setVisibility(View.GONE);
			operateShowExplain();
			// The first visible row is saved before the list is redrawn and restored after, so
			// showing or hiding translations, which changes row heights, does not jump the scroll
			// position.
			int currentPosition = mListView.getFirstVisiblePosition();
			listAdapter.notifyDataSetChanged();
			mListView.setSelection(currentPosition);
			listAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void checkFlingTip() {
		// 用户切换目录，提供切换目录的提示
		if (prefs.getBoolean("fling_tip", true)) {
			showPopup(getResources().getString(R.string.fling_tip), "我知道了");
			prefs.edit().putBoolean("fling_tip", false).commit();
		}
	}

	/**
	 * Every tab is reset to the normal transparent style, then the chosen one gets the select
	 * colors. position must be a valid tab index.
	 */
	public void changeTopMenuBg(int position) {

		for (int i = 0; i < topMenuTvArray.length; i++) {
			topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
		}

		topMenuTvArray[position].setBackgroundColor(tabSelectBgColor);
		topMenuTvArray[position].setTextColor(tabSelectTextColor);

		operateShowExplain();
	}

	/**
	 * Tabs wrap around: after the last tab comes 0.
	 */
	public void toNext(boolean autoPlay) {
		// With three tabs and flipperIndex 2, the next tab is 0; with flipperIndex 1 it is 2.
		// autoPlay is passed on so play-style 2 can keep playing after a tab finishes.
		if (flipperIndex == topMenuTvArray.length - 1) {
			select(0, autoPlay);
		} else {
			select(flipperIndex + 1, autoPlay);
		}
	}

	/**
	 * Going back from index 0 wraps to the last tab.
	 */
	public void toPre() {
		// With three tabs, previous from 0 selects 2.
		if (flipperIndex == 0) {
			select(topMenuTvArray.length - 1, false);
		} else {
			select(flipperIndex - 1, false);
		}
	}

	public void select(int value, boolean autoPlay) {
		// Selecting the current tab returns early because the pager would not call onPageSelected
		// for it. The autoPlay value is stored on the listener before the page change, which then
		// calls onPageSelected, which reads it.
		if (flipperIndex == value) {
			return;
		}
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(value);
	}

	private void showPopupWindow() {

		// A pause tag means audio is playing. That is recorded in clickAutoPlay so that cancel, or
		// message 8 after OK, can resume it.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}
		sendPauseMessage();

		View view = getLayoutInflater().inflate(R.layout.dialog_playset, null);
		final Dialog dialog = new Dialog(context, R.style.commondialog);

		Button okBtn = (Button) view.findViewById(R.id.playdialog_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.playdialog_cancel);

		View contentLayout = view.findViewById(R.id.dialog_content_layout);
		View bottomLayout = view.findViewById(R.id.playdialog_bottom);
		ImageView rowLine = (ImageView) view.findViewById(R.id.playdialog_row_line);

		if (night) {
			if (contentLayout != null) {
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
			}
			if (bottomLayout != null) {
				bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
			}
			if (okBtn != null) {
				okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (cancelBtn != null) {
				cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (rowLine != null) {
				rowLine.setBackgroundColor(context.getResources().getColor(R.color.black));
			}
		} else {
			if (contentLayout != null) {
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			if (bottomLayout != null) {
				bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
			}
			if (okBtn != null) {
				okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (cancelBtn != null) {
				cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (rowLine != null) {
				rowLine.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));
			}
		}

		// Each radio group is preselected from its stored preference, and any value not matched
		// falls to the last option. For example, a textsize04 of 20 selects size04, which OK then
		// saves as 21.
		int textfont = prefs.getInt("textfont01", 0);
		RadioButton btn = null;
		if (textfont == 0) {
			btn = (RadioButton) view.findViewById(R.id.playdialog_font01);
		} else if (textfont == 1) {
			btn = (RadioButton) view.findViewById(R.id.playdialog_font02);
		} else {
			btn = (RadioButton) view.findViewById(R.id.playdialog_font03);
		}
		btn.setChecked(true);

		int textsize = prefs.getInt("textsize04", 16);
		RadioButton btnSize = null;
		if (textsize == 14) {
			btnSize = (RadioButton) view.findViewById(R.id.playdialog_size01);
		} else if (textsize == 16) {
			btnSize = (RadioButton) view.findViewById(R.id.playdialog_size02);
		} else if (textsize == 18) {
			btnSize = (RadioButton) view.findViewById(R.id.playdialog_size03);
		} else {
			btnSize = (RadioButton) view.findViewById(R.id.playdialog_size04);
		}
		btnSize.setChecked(true);

		int playstyle = prefs.getInt("playStyle", 0);
		RadioButton playstyleBtn = null;
		if (playstyle == 0) {
			playstyleBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle01);
		} else if (playstyle == 1) {
			playstyleBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle02);
		} else {
			playstyleBtn = (RadioButton) view.findViewById(R.id.playdialog_playstyle03);
		}
		playstyleBtn.setChecked(true);

		int playTime = prefs.getInt("play_time", -1);
		RadioButton timeBtn = null;

		if (playTime == -1) {
			timeBtn = (RadioButton) view.findViewById(R.id.playdialog_time01);
		} else if (playTime == 20) {
			timeBtn = (RadioButton) view.findViewById(R.id.playdialog_time02);
		} else if (playTime == 40) {
			timeBtn = (RadioButton) view.findViewById(R.id.playdialog_time03);
		} else {
			timeBtn = (RadioButton) view.findViewById(R.id.playdialog_time04);
		}

		timeBtn.setChecked(true);

		// The speed choices are hidden below API level 23, so on those devices the speed group
		// keeps only its preselected button.
		if (Build.VERSION.SDK_INT < 23) {
			View t = view.findViewById(R.id.playdialog_speed_title_tv);
			t.setVisibility(View.GONE);

			View sl = view.findViewById(R.id.playdialog_speed_layout);
			sl.setVisibility(View.GONE);
		}

		float speedValue = PrefUtil.get_PLAY_SPEED_WORD(this);
		RadioButton speedBtn = null;

		// The stored speed is compared as an exact float. Any value other than 0.6, 0.8, 1.0 or
		// 1.3 preselects the 1.0 button.
		if (speedValue == 0.6F) {
			speedBtn = (RadioButton) view.findViewById(R.id.playdialog_speed01);
		} else if (speedValue == 0.8F) {
			speedBtn = (RadioButton) view.findViewById(R.id.playdialog_speed02);
		} else if (speedValue == 1.0F) {
			speedBtn = (RadioButton) view.findViewById(R.id.playdialog_speed03);
		} else if (speedValue == 1.3F) {
			speedBtn = (RadioButton) view.findViewById(R.id.playdialog_speed04);
		} else {
			speedBtn = (RadioButton) view.findViewById(R.id.playdialog_speed03);
		}
		speedBtn.setChecked(true);

		// OK writes every group's choice to preferences and refreshes the speed label. It then
		// resets the play-time count, closes the dialog and sends message 8, which reapplies font
		// and size and resumes playback if it was playing.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RadioGroup fontGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_font);
				switch (fontGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_font01:
					prefs.edit().putInt("textfont01", 0).commit();
					break;
				case R.id.playdialog_font02:
					prefs.edit().putInt("textfont01", 1).commit();
					break;
				case R.id.playdialog_font03:
					prefs.edit().putInt("textfont01", 2).commit();
					break;
				}

				RadioGroup sizeGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_size);
				switch (sizeGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_size01:
					prefs.edit().putInt("textsize04", 14).commit();
					break;
				case R.id.playdialog_size02:
					prefs.edit().putInt("textsize04", 16).commit();
					break;
				case R.id.playdialog_size03:
					prefs.edit().putInt("textsize04", 18).commit();
					break;
				case R.id.playdialog_size04:
					prefs.edit().putInt("textsize04", 21).commit();
					break;
				}

				RadioGroup playStyleGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_play_style);
				switch (playStyleGroup.getCheckedRadioButtonId()) {

				case R.id.playdialog_playstyle01:
					prefs.edit().putInt("playStyle", 0).commit();
					mPlayer.setLooping(false);
					break;
				case R.id.playdialog_playstyle02:
					prefs.edit().putInt("playStyle", 1).commit();
					// Only play style 1 sets the player to looping; styles 0 and 2 turn looping
					// off. Message 202 handles what happens at the end of the file.
					mPlayer.setLooping(true);
					break;
				case R.id.playdialog_playstyle03:
					prefs.edit().putInt("playStyle", 2).commit();
					mPlayer.setLooping(false);
					break;
				}

				RadioGroup timegroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_time);
				switch (timegroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_time01:
					prefs.edit().putInt("play_time", -1).commit();
					break;
				case R.id.playdialog_time02:
					prefs.edit().putInt("play_time", 20).commit();
					break;
				case R.id.playdialog_time03:
					prefs.edit().putInt("play_time", 40).commit();
					break;
				case R.id.playdialog_time04:
					prefs.edit().putInt("play_time", 60).commit();
					break;
				}

				RadioGroup speedGroup = (RadioGroup) view.findViewById(R.id.playdialog_rg_speed);
				switch (speedGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_speed01:
					// Speed is saved as an index from 0 to 3 in button order, not as the float
					// that PrefUtil.get_PLAY_SPEED_WORD returns.
					PrefUtil.save_PLAY_SPEED_WORD(context, 0);
					break;
				case R.id.playdialog_speed02:
					PrefUtil.save_PLAY_SPEED_WORD(context, 1);
					break;
				case R.id.playdialog_speed03:
					PrefUtil.save_PLAY_SPEED_WORD(context, 2);
					break;
				case R.id.playdialog_speed04:
					PrefUtil.save_PLAY_SPEED_WORD(context, 3);
					break;
				}
				speedValueTv.setText(CommonUtil.getSpeedStr_word(context));

				// The count restarts after any settings change, so a new play_time limit is
				// measured from this point.
				timeClock = 0;
				dialog.cancel();

				myHandler.sendEmptyMessage(8);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

				// Cancel discards the choices and only restores playback if it was playing when
				// the dialog opened.
				if (clickAutoPlay) {
					sendPlayerMessage();
				}

			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * This parses the current tab's raw word resource line by line, after removeSecret, into
	 * timestamps, head words, phonetics, dictionary flags and the meaning text. Only the meaning
	 * texts are returned; the other values go into the fields. It runs on the worker thread
	 * started by changeFlipper.
	 */
	public ArrayList<String> loadWord() {

		long starttime = System.currentTimeMillis();

		ArrayList<String> mWordList = new ArrayList<String>();
		// 如果TimeList存在先清空
		if (timeList != null) {
			timeList.clear();
		}
		if (queryWordsList != null) {
			queryWordsList.clear();
		}

		int mLength = yinbiaoList.size();

		// The raw resource is chosen by flipperIndex at the time of the call. loadData is
		// synchronized, so two loads never parse at the same time.
		InputStream inputStream = getResources().openRawResource(getRawTextOrWordId());
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String line;

		try {
			// Word lines have the form "[time]word [phonetic]rest" or "[time]word#rest".
			// queryWordsList, yinbiaoList, inDictFlags and the returned list gain one
			// entry per line. They must stay index-aligned with timeList, because the adapter and
			// the click handlers index all of them by row position.
			while ((line = reader.readLine()) != null) {
				line = removeSecret(line);
				int firstleftindex = line.indexOf("[");
				int firstrightindex = line.indexOf("]");

				// Each line must start with a bracketed time such as "[01:02.50]". That text
				// between the first brackets goes to timeToMsec and gives 62300.
				String timeStr = line.substring(firstleftindex + 1, firstrightindex);
				int timeValue = timeToMsec(timeStr);
				timeList.add(timeValue);

				line = line.substring(firstrightindex + 1);

				int leftindex = line.indexOf("[");
				int rightindex = line.indexOf("]");
				String word = line;
				String other = "";
				String yinbiao = "";
				// After the time, a further "[" marks a phonetic. For "cat [kæt]n. 猫", word is
				// "cat", yinbiao is "[kæt]" and the meaning text is "n. 猫". Without a bracket, the
				// line splits at the first "#". With neither, the whole rest becomes the word and
				// the meaning text is empty.
				if (-1 != leftindex) {
					word = line.substring(0, leftindex).trim();
					yinbiao = line.substring(leftindex, rightindex + 1);
					other = line.substring(rightindex + 1);
				} else {
					int lastpoundindex = line.indexOf("#");
					if (lastpoundindex != -1) {
						word = line.substring(0, lastpoundindex).trim();
						other = line.substring(lastpoundindex + 1);
					}
				}
				queryWordsList.add(word);
				yinbiaoList.add(yinbiao);
				mWordList.add(other);

				// A failing dictionary lookup is treated as no extra entries, so one bad word does
				// not stop the parse.
				boolean havemore = false;
				try {
					havemore = dbHelper.wordHaveMoreDict(word);
				} catch (Exception e) {

				}

				inDictFlags.add(havemore);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		long endTime = System.currentTimeMillis();
		Log.e("info", (endTime - starttime) + "---------------------------------------");
		return mWordList;
	}

	/**
	 * This parses paired lines from the current tab's raw resource. Each odd line carries
	 * "[time]English" and the following even line carries the Chinese, and the two are joined as
	 * "English___Chinese", one list row per pair. Only odd lines add to timeList, so the rows line
	 * up with the times.
	 */
	public ArrayList<String> loadText() {
		ArrayList<String> mTextList = new ArrayList<String>();

		// 如果TimeList存在先清空
		if (timeList != null) {
			timeList.clear();
		}
		if (queryWordsList != null) {
			queryWordsList.clear();
		}

		InputStream inputStream = getResources().openRawResource(getRawTextOrWordId());
		InputStreamReader inputStreamReader = null;

		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String line;

		try {
			int counter = 0;
			String english = "";
			String chinese = "";
			int firstleftindex;
			int firstrightindex;
			StringBuffer lineBuffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				counter++;
				line = removeSecret(line);
				firstleftindex = line.indexOf("[");
				firstrightindex = line.indexOf("]");
				if (counter % 2 == 1) {

					String timeStr = line.substring(firstleftindex + 1, firstrightindex);
					int timeValue = timeToMsec(timeStr);
					timeList.add(timeValue);
					english = line.substring(firstrightindex + 1);
					lineBuffer.append(english);
				} else {

					chinese = line;
					// The "___" separator is what getView splits on to put the English and Chinese
					// in separate TextViews.
					lineBuffer.append("___").append(chinese);
					mTextList.add(lineBuffer.toString());
					lineBuffer = new StringBuffer();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mTextList;
	}

	/**
	 * 根据索引获取当前播放文件的Raw原始ID
	 * 
	 * @return
	 */
	public int getRawTextOrWordId() {

		return rawIdArray[flipperIndex];
	}

	/**
	 * This fills the dictionary dialog from a TextLabels entry and hides each section whose text
	 * is missing or shorter than two characters. Closing the dialog resumes playback if
	 * clickAutoPlay was set when it opened.
	 */
	public void showDictDialog(TextLabels mDict) {
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_dict, null);
		final Dialog dialog = new Dialog(context, R.style.commondialog);

		Button closeBtn = (Button) layout.findViewById(R.id.dictdialog_close);

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		});

		TextView english = (TextView) layout.findViewById(R.id.dialog_english);
		TextView chinese = (TextView) layout.findViewById(R.id.dialog_chinese);
		TextView remember = (TextView) layout.findViewById(R.id.dialog_remember);
		TextView form = (TextView) layout.findViewById(R.id.dialog_form);
		TextView phrase = (TextView) layout.findViewById(R.id.dialog_phrase);
		TextView example = (TextView) layout.findViewById(R.id.dialog_example);

		chinese.setTextColor(normalTextColor);
		remember.setTextColor(normalTextColor);
		form.setTextColor(normalTextColor);
		phrase.setTextColor(normalTextColor);
		example.setTextColor(normalTextColor);

		TextView chineseTitle = (TextView) layout.findViewById(R.id.dialog_chinese_title);
		TextView rememberTitle = (TextView) layout.findViewById(R.id.dialog_title01);
		TextView formTitle = (TextView) layout.findViewById(R.id.dialog_title02);
		TextView phraseTitle = (TextView) layout.findViewById(R.id.dialog_title03);
		TextView exampleTitle = (TextView) layout.findViewById(R.id.dialog_title04);

		ImageView line01 = (ImageView) layout.findViewById(R.id.dialog_dict_line01);
		ImageView line02 = (ImageView) layout.findViewById(R.id.dialog_dict_line02);
		ImageView line03 = (ImageView) layout.findViewById(R.id.dialog_dict_line03);
		ImageView line04 = (ImageView) layout.findViewById(R.id.dialog_dict_line04);

		english.setTextColor(dialogTitleColor);
		chineseTitle.setTextColor(dialogTitleColor);
		rememberTitle.setTextColor(dialogTitleColor);
		formTitle.setTextColor(dialogTitleColor);
		phraseTitle.setTextColor(dialogTitleColor);
		exampleTitle.setTextColor(dialogTitleColor);

		View contentLayout = layout.findViewById(R.id.dialog_content_layout);

		RelativeLayout bottomLayout = (RelativeLayout) layout.findViewById(R.id.dictdialog_bottomlayout);
		// The bottom bar gets the night color first and is then recolored by the branch below
		// according to the current mode.
		bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));

		if (AppUtils.isNightMode(context)) {
			contentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
			bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
			closeBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		} else {
			contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
			closeBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}

		english.setText(mDict.getEnglish());

		String chineseStr = mDict.getChinese();
		if (chineseStr == null) {
			chineseStr = "";
		}
		chinese.setText(chineseStr);

		String rememberStr = mDict.getRemember();

		if (rememberStr != null && rememberStr.length() >= 2) {
			remember.setText(mDict.getRemember());
		} else {
			remember.setVisibility(View.GONE);
			rememberTitle.setVisibility(View.GONE);
			line01.setVisibility(View.GONE);
		}

		String formStr = mDict.getForm();

		if (formStr == null || formStr.length() <= 1) {
			form.setVisibility(View.GONE);
			formTitle.setVisibility(View.GONE);
			line02.setVisibility(View.GONE);
		} else {

			// The form text is split on spaces and rejoined with no spaces and a line break after
			// every second token. For example, "a b c d" becomes "ab", "cd" on two lines.
			String[] formArray = formStr.split(" ");

			StringBuffer formBuffer = new StringBuffer();
			for (int i = 0; i < formArray.length; i++) {
				formBuffer.append(formArray[i]);

				if ((i % 2) == 1) {
					formBuffer.append("\n");
				}
			}

			form.setText(formBuffer.toString());
		}

		String phraseStr = mDict.getPhrase();

		if (phraseStr != null && phraseStr.length() >= 2) {
			phrase.setText(mDict.getPhrase());
		} else {
			phrase.setVisibility(View.GONE);
			phraseTitle.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
		}

		String exampleStr = mDict.getExample();
		if (exampleStr == null || exampleStr.length() <= 1) {
			example.setVisibility(View.GONE);
			exampleTitle.setVisibility(View.GONE);
			line04.setVisibility(View.GONE);
		} else {
			// The example is broken into two lines after its first period. For example, "Hi. Bye."
			// shows "Hi." and " Bye." on separate lines.
			int firstPointIndex = exampleStr.indexOf(".");
			if (firstPointIndex == -1) {
				example.setText(exampleStr);
			} else {
				StringBuffer exBuffer = new StringBuffer();
				String subStr01 = exampleStr.substring(0, firstPointIndex + 1);
				String subStr02 = exampleStr.substring(firstPointIndex + 1);
				example.setText(exBuffer.append(subStr01).append("\n").append(subStr02).toString());
			}
		}

		dialog.setContentView(layout);
		dialog.show();
	}

	public void sendClickPlayerMessage(int time) {

		operateShowPause();
		// 从句子开始前500毫秒处播放
		int startIndex = time - 500;
		// A row starting at 300 ms would give −200, so the seek is clamped to 0.
		if (startIndex < 0) {
			startIndex = 0;
		}
		mPlayer.seekTo(startIndex);

	}

	/**
	 * This returns early when the player is already released, because the phone listener and
	 * headset receiver can call it late. It sets the play icon before pausing.
	 */
	public void sendPauseMessage() {

		if (mPlayer == null) {
			return;
		}
		operateShowPlay();
		mPlayer.pause();

	}

	public void sendPlayerMessage() {

		operateShowPause();
		mPlayer.resume();

	}

	/**
	 * The service is started with the tab's file path as dataSource each time a tab is loaded,
	 * including the first.
	 */
	private void startPlayerService() {
		startService(new Intent(this, PlayerService.class).putExtra("dataSource", filePath));
	}

	public void sendChangeSourceMessage() {

		mPlayer.playFile(filePath);
	}

	/**
	 * All UI updates pass through this handler: 201 for progress, 202 for completion, 100 for
	 * parsed tab data and 8 for changed settings. Any exception inside is swallowed, so a failed
	 * update is dropped silently.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

					case 201: // 播放进度更新
						int currentPositon = (Integer) msg.obj;
						seekbar.setProgress(currentPositon);

						// Every row is scanned each update, and a row becomes current if the
						// position is 0 to 1000 ms past its start. For example, with times 0, 3000
						// and 6000, position 3500 selects row 1. More than one row can match, and
						// the last one scanned wins.
						for (int i = 0; i < timeList.size(); i++) {
							int currentTime = timeList.get(i);
							int subValue = currentPositon - currentTime;

							if (subValue >= 0 && subValue <= 1000) {
								curPlayIndex = i;
								listAdapter.notifyDataSetChanged();

								// Reaching row 0 jumps the list to the top, which is how a looping
								// restart returns to the beginning.
								if (curPlayIndex == 0) {
									mListView.setSelection(0);
								}

								if (curPlayIndex < 2) {
									isTimeRemark = true;
								}

								// When the current row reaches the bottom visible row, the list
								// scrolls a few rows ahead: three on the word tab and one on text
								// tabs. This keeps the playing row in view.
								if (mListView != null && (curPlayIndex >= mListView.getLastVisiblePosition())) {
									if (flipperIndex == 0) {
										if (mListView != null) {
											mListView.smoothScrollToPosition(curPlayIndex + 3);
										}
									} else {
										if (mListView != null) {
											mListView.smoothScrollToPosition(curPlayIndex + 1);
										}
									}

								}

								// Each time the last row is reached once, a full pass is added to
								// the play-time count. If play_time is −1 there is no limit.
								if (isTimeRemark) {
									if (curPlayIndex == listAdapter.getCount() - 1) {
										isTimeRemark = false;
										int playtime = prefs.getInt("play_time", -1);

										if (playtime != -1) {
											if (timeList.size() > 0) {
												// For example, a last start time of 50000 adds 60000
												// per pass. With play_time 20 the limit is 1,200,000
												// ms, so playback stops after the twentieth pass.
												timeClock = timeClock + (timeList.get(timeList.size() - 1) + 10000);

												if (timeClock >= (playtime * 60 * 1000)) {
													operateShowPlay();
													sendPauseMessage();
													showToast("定时停止");
													timeClock = 0;
													return;
												}
											}
										}
									}
								}
							}
						}
						break;
					case 202: // 播放完成
						// Play style 0 only resets the button, style 1 jumps to the top and
						// resumes, and any other style moves to the next tab with autoplay,
						// wrapping to tab 0 after the last.
						int playstyle = prefs.getInt("playStyle", 0);

						if (playstyle == 0) {
							operateShowPlay();
						} else if (playstyle == 1) {
							mListView.setSelection(0);
							sendPlayerMessage();
							showToast("重新开始循环播放");
						} else {
							toNext(true);
						}
						break;
					case 100: // 数据加载完成
						if (msg.arg1 != flipperIndex) {
							break; // a load for a tab the user has since left
						}
						if (flipperIndex == 0) {
							chargeTipDialog();
						}

						// The seekbar range is the last row's start time plus 10000 ms. When the
						// tab has no rows, the range is left unchanged.
						if (timeList.size() > 0) {
							seekbar.setMax(timeList.get(timeList.size() - 1) + 10000);
							seekbar.setProgress(0);
						}

						// The adapter is attached to the tab's ListView here rather than in
						// onPageSelected, so the new tab's list stays empty until its data
						// arrives.
						mListView.setDivider(lineDrawable);
						stuffFlipView(mListView);

						Bundle b = msg.getData();
						// This replaces wordsList with the worker's list, while the other row
						// lists were already filled directly by the parser on the worker thread.
						wordsList = b.getStringArrayList("dataList");
						listAdapter.notifyDataSetChanged();
						boolean autoPlay = b.getBoolean("autoPlay");

						if (autoPlay) {
							sendPlayerMessage();
						}

						break;
					case 8: // 播放设置已修改
						// The new font and size take effect on the next redraw. Playback resumes
						// only if it was playing when the settings dialog opened.
						changeFontAndSize();
						listAdapter.notifyDataSetChanged();
						if (clickAutoPlay) {
							sendPlayerMessage();
						}

						break;

				}
			} catch (Exception e) {
			}
		};
	};

	/**
	 * The tag must change together with the icon, because onClick, showPopupWindow and the
	 * dictionary "more" button read the tag to learn whether audio is playing.
	 */
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}

	/**
	 * 隐藏或显示释义,更改按钮的显示
	 */
	private void operateShowExplain() {
		if (isShowBookExplain) {
			operateExplainIv.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			operateExplainIv.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	/**
	 * The first-play tip is shown once, on the first word-tab load; the preference is then set to
	 * false.
	 */
	public void chargeTipDialog() {
		if (prefs.getBoolean("firstplay02", true)) {
			showPopup(getResources().getString(R.string.playtip), "我知道了");
			prefs.edit().putBoolean("firstplay02", false).commit();
		}
	}

	/**
	 * 更改页面字体和字号
	 */
	public void changeFontAndSize() {
		// Font 0 and 1 load bundled fonts from assets, and any other value uses null, which gives
		// the default typeface. Size defaults to 16 and is read by getView for English text, with
		// Chinese three points smaller.
		int fontValue = prefs.getInt("textfont01", 0);
		if (fontValue == 0) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (fontValue == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		fontSize = prefs.getInt("textsize04", 16);
	}

	/**
	 * This converts "mm:ss.xx" to milliseconds, reading the part after the period as hundredths
	 * and starting 200 ms early. For example, "01:02.50" gives 60000 + 2000 + 500 − 200 = 62300. A
	 * string without ":" or "." throws.
	 */
	public int timeToMsec(String timeStr) {
		int pointIndex = timeStr.indexOf(":");
		int lastPointIndex = timeStr.indexOf(".");
		String minuteStr = timeStr.substring(0, pointIndex);
		String secondStr = timeStr.substring(pointIndex + 1, lastPointIndex);
		String msecondStr = timeStr.substring(lastPointIndex + 1);

		int timeValue = Integer.valueOf(minuteStr) * 60 * 1000 + Integer.valueOf(secondStr) * 1000 + Integer.valueOf(msecondStr) * 10 - 200;
		return timeValue;

	}

	/** 解密:每个字符减1 */
	public String removeSecret(String str) {
		// Each UTF-16 char is shifted down by one code unit, so 'b' becomes 'a'. The result has
		// the same length as the input.
		StringBuffer buffer = new StringBuffer();
		char[] array = str.toCharArray();
		for (int i = 0; i < array.length; i++) {
			buffer.append("" + (char) (array[i] - 1));
		}
		return buffer.toString();
	}

	/**
	 * This returns strings shorter than m unchanged. Otherwise it keeps the first m − 2 characters
	 * and adds "...". For example, "abcdef" with m 5 gives "abc...", and m must be at least 2.
	 */
	public String clipString(String str, int m) {
		if (str.length() < m) {
			return str;
		}

		return str.substring(0, m - 2) + "...";
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Teardown undoes what initView set up: the call-state listener, the database, the player
		// and the headset receiver. The player field is set to null so late calls to
		// sendPauseMessage return early.
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}

		if (dbHelper != null) {
			dbHelper.close();
		}

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		if (erjiReceiver != null) {
			unregisterReceiver(erjiReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Only the ringing state is handled, and it pauses playback. Playback is not resumed when the
	 * call ends.
	 */
	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:// 电话响铃
					try {
						sendPauseMessage();
					} catch (Exception e) {
						sendPauseMessage();
					}
					break;
			}
		}
	}

	/**
	 * The pager shows the pre-built views from viewList, one per tab. Views are removed when paged
	 * out and the same instance is added back later, so list state lives in those views.
	 */
	class PlayerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View child = viewList.get(position);
			container.addView(child);
			return child;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * This stores whether the next tab change should start playing at once. select sets it before
	 * moving the pager, and the pause button clears it.
	 */
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {

		private boolean autoPlay;

		public boolean isAutoPlay() {
			return autoPlay;
		}

		public void setAutoPlay(boolean autoPlay) {
			this.autoPlay = autoPlay;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The old rows are cleared and playback is paused before flipperIndex changes, so
			// nothing from the previous tab is drawn or heard under the new index.
			if (wordsList != null) {
				wordsList.clear();
			}

			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			sendPauseMessage();
			// The shared adapter is detached from the old tab's list so that only the new tab's
			// ListView shows it once message 100 attaches it there.
			mListView.setAdapter(null);
			flipperIndex = position;
			changeTopMenuBg(flipperIndex);
			mListView = null;
			mListView = (ListView) viewList.get(position).findViewById(R.id.play_listview_item);
			// The stored autoPlay is passed through the worker load to message 100, which resumes
			// playback only after the new rows are in place.
			changeFlipper(autoPlay);
		}

	}

	/**
	 * One adapter serves all tabs and reads wordsList for the row text. On the word tab it also
	 * reads queryWordsList, yinbiaoList and inDictFlags at the same position.
	 */
	class WordsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (wordsList == null) {
				return 0;
			} else {
				return wordsList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			// Row views are recycled through a ViewHolder. The more-icon image is chosen only when
			// a view is first inflated, using the night flag fixed at startup.
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_play, parent, false);
				view.setTag(holder);

				holder.textview_en = (TextView) view.findViewById(R.id.item_textview_english);
				holder.textview_ch = (TextView) view.findViewById(R.id.item_textview_chinese);
				holder.moreLayout = (RelativeLayout) view.findViewById(R.id.item_play_layout_more);
				holder.moreIv = (ImageView) view.findViewById(R.id.item_play_iv_more);
				if (night) {
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more_dark);
				} else {
					holder.moreIv.setImageResource(R.drawable.ic_dialog_more);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// Bold, typeface, size, colors and visibility are reset on every bind, because a
			// recycled row may carry the previous row's state.
			holder.textview_en.getPaint().setFakeBoldText(false);
			holder.textview_en.setTypeface(typeface);
			holder.textview_en.setTextSize(fontSize);
			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize - 3);
			if (position == curPlayIndex) {
				holder.textview_en.setTextColor(selectTextColor);
				holder.textview_ch.setTextColor(selectTextColor);
			} else {
				holder.textview_en.setTextColor(normalTextColor);
				holder.textview_ch.setTextColor(explainTextColor);
			}

			String str = wordsList.get(position);

			holder.textview_ch.setVisibility(View.GONE);
			holder.moreLayout.setVisibility(View.GONE);

			// Text rows split at "___" into English and Chinese. The Chinese part is trimmed
			// through its first "]", so "[x]你好" shows "你好", and it is shown only when translations
			// are on.
			if (termAddValue == 700 || flipperIndex != 0) {
				int lastIndex = str.indexOf("___");
				if (lastIndex != -1) {
					String enString = str.substring(0, lastIndex);
					String chString = str.substring(lastIndex + 3);
					int firstLeftIndex = chString.indexOf("]");
					if (firstLeftIndex != -1) {
						chString = chString.substring(firstLeftIndex + 1);
					}
					holder.textview_en.setText(enString);
					if (isShowBookExplain) {
						holder.textview_ch.setVisibility(View.VISIBLE);
						holder.textview_ch.setText(chString);
					}
				} else {
					holder.textview_en.setText(str);
				}
			} else {

				// On the word tab, a meaning that ends with "&" loses that final character and
				// makes the head word bold. For example, "n. 猫&" shows "n. 猫" with a bold word.
				int pIndex = str.lastIndexOf("&");

				if (pIndex == str.length() - 1 && pIndex != -1) {
					str = str.substring(0, pIndex);
					holder.textview_en.getPaint().setFakeBoldText(true);
				}

				holder.textview_en.setText(queryWordsList.get(position) + "  " + yinbiaoList.get(position));

				if (!TextUtils.isEmpty(str) && isShowBookExplain) {
					holder.textview_ch.setVisibility(View.VISIBLE);
					holder.textview_ch.setText(str);
				} else {
					holder.textview_ch.setVisibility(View.GONE);
				}

				// The more button appears only for words the dictionary check marked as having
				// extra entries. Its listener captures this row's position to look up the word
				// when tapped.
				if (inDictFlags.get(position)) {
					holder.moreLayout.setVisibility(View.VISIBLE);
					holder.moreLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Whether audio was playing is recorded before pausing, so closing the
							// dictionary dialog can resume it.
							if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
								clickAutoPlay = true;
							} else {
								clickAutoPlay = false;
							}
							sendPauseMessage();
							TextLabels dict = dbHelper.queryParaphrase(queryWordsList.get(position));
							showDictDialog(dict);
						}
					});
				} else {
					holder.moreLayout.setVisibility(View.GONE);
				}
			}
			return view;
		}

		class ViewHolder {
			TextView textview_en;
			TextView textview_ch;
			RelativeLayout moreLayout;
			ImageView moreIv;
		}
	}

	class AutoStopThread extends Thread {
		public void run() {
			super.run();
		};
	}

	/**
	 * 原样返回显示文本
	 */
	public String formatShowText(String str) {
		return str;
	}

	/**
	 * The receiver pauses playback when audio output becomes noisy, for example when headphones
	 * are unplugged. It is registered in initView and unregistered in onDestroy.
	 */
	private void registerErjiReceiver() {
		IntentFilter mFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(erjiReceiver, mFilter);
	}

	private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				// 如果检测到拔出耳机则暂停播放
				sendPauseMessage();
			}
		}
	};
}
