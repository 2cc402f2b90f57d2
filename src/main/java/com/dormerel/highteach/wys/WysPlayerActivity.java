/*
 * Plays a unit's recorded audio beside a synchronized list, with two tabs: a word list and a
 * lesson text, each read from a raw resource picked by the termIndex and unitIndex in the
 * launching intent. loadWordUnit and loadTextUnit decode that resource line by line into parallel
 * lists (timestamps, words, phonetics, inDictFlags) and return the display strings. loadAndPlay
 * picks the tab's audio file, starts AudioPlayer and hands loading to a PlayerDataLoadTask on a
 * new thread. The play/pause button's tag doubles as the playing state, read by onClick and the
 * phone-call listener, and tabIndex decides which loader and audio file are used. onCreate must
 * fill tabViews, set the tag and fetch listView before selectTab and loadAndPlay run; onDestroy
 * unregisters the call listener, closes the word database and releases the player.
 */
package com.dormerel.highteach.wys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.model.Lesson;
import com.dormerel.highteach.model.TextLabels;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.common.MyPlaySeekbar;
import com.dormerel.highteach.common.WordDatabase;
import com.dormerel.highteach.practice.ExplainShowActivity;
import com.dormerel.highteach.practice.PracticeActivity;
import com.dormerel.highteach.second.AudioPlayer;
import com.dormerel.highteach.second.NewWordsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WysPlayerActivity extends BaseActivity implements View.OnClickListener {
	private TextView topMenuTab1, topMenuTab2;
	private TextView newWordTab, practiceTab,explainTab;
	/**
	 * Values stored as playPauseButton's tag: playTag means the play icon is shown and audio is
	 * paused or stopped, pauseTag means audio is playing; click handling and the call listener
	 * compare the tag against these strings.
	 */
	public String playTag = "play", pauseTag = "pause";
	private int tabTextColor, tabSelectTextColor; // 标签颜色（未选择，选择时）
	private int tabSelectBgColor; // 标签颜色(选择时背景色)
	private int titleTextColor; // 标题颜色
	private int selectTextColor; // 选择时颜色
	/**
	 * Set in onCreate from the day or night palette; showDictDialog uses normalTextColor for the
	 * dialog body text.
	 */
	int normalTextColor, accentTextColor; // 表单中文字颜色（普通颜色，重点颜色）
	int explainColor; // 拓展 解释和例句颜色
	/**
	 * Makes the first loadAndPlay call use playFileWithLooping with the play-style preference;
	 * loadAndPlay then clears it, so later calls use playFile.
	 */
	private boolean firstLoad = true; // 第一次加载
	private String unitName;
	private ViewPager viewPager;
	private PlayPagerAdapter pagerAdapter;
	private PlayPageChangeListener pageListener; // 标签切换监听（上滑动，滑动切换）
	/**
	 * Holds two views inflated from the same layout; the ListView of the first one is the one kept
	 * in listView.
	 */
	ArrayList pageViews; // ViewPager 的页面
	Drawable lineDrawable = null; // 分割线
	private ImageView explainControl; // 显示/隐藏拓展信息
	private ImageView explainNewTip; // 显示/隐藏拓展信息的新功能提示
	// 数据
	ArrayList timestamps, displayTexts; // 时间戳，显示内容
	/**
	 * Filled by the loaders as lists parallel to the display texts; on the word tab, index k of
	 * words, phonetics, inDictFlags and timestamps all describe the k-th non-blank line of the
	 * unit file.
	 */
	ArrayList words, phonetics, inDictFlags; // 单词，音标，词典是否有该词标志
	// 传递数据
	private int unitIndex, termIndex; // 单元编号，学期编号
	// 语音播放器
	private String audioPath;
	/**
	 * Created in onCreate with handler, then released and set to null in onDestroy.
	 */
	AudioPlayer audioPlayer;
	/**
	 * currentIndex is reset to 0 on each loadAndPlay; tabIndex 0 is the word tab and 1 the text
	 * tab, and it decides which loader and which audio file are used.
	 */
	int currentIndex, tabIndex;
	ListView listView;
	PlayListAdapter listAdapter; // 列表适配器
	// 音频播放seek
	MyPlaySeekbar seekBar;
	/**
	 * Built during field initialization, so it already exists when onCreate passes it to
	 * AudioPlayer.
	 */
	Handler handler = new PlayerHandler(this);
	// 按钮
	ImageView playPauseButton;
	private ImageButton setButton;
	/**
	 * wasPlaying records the play state at the moment the settings dialog opens; showExplain
	 * mirrors the show_explain preference.
	 */
	boolean nightMode, wasPlaying, showExplain;
	// 数据库
	WordDatabase wordDatabase;
	// 设置
	long playedTime;
	/**
	 * Set by loadTextSettings; null means the platform default font.
	 */
	Typeface typeface;
	int textSize;
	boolean firstRun = true;
	private CallStateListener callStateListener; // 接电话监听（退出时注销）
	/**
	 * The order of steps below matters: colors are chosen before tabs are styled, tabViews is
	 * filled before selectTab, the play tag is set before any listener can read it, and listView
	 * is assigned before loadAndPlay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_wys);
		Log.v("info", "play activity create");
		// Any exception while keeping the screen on or registering the call listener is swallowed,
		// so the player still opens without those features.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			callStateListener = new CallStateListener();
			telephonyManager.listen(callStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}
		// 打开生词数据库(只用打开一次)
		if (wordDatabase == null) {
			wordDatabase = new WordDatabase();
			wordDatabase.open(getApplicationContext());
		}
		firstLoad = true;
		// 初始化播放器
		audioPlayer = new AudioPlayer(this, handler);
		// 获取参数
		showExplain = prefs.getBoolean("show_explain", true); // 是否显示翻译
		explainControl = (ImageView) findViewById(R.id.play_explain_control); // 显示隐藏拓展信息
		explainControl.setOnClickListener(this);
		explainNewTip = (ImageView) findViewById(R.id.play_explain_control_new_iv); // 显示隐藏拓展信息的new功能按钮
		// The tip stays visible until the explain control is first tapped, which stores false
		// under hidden_explain_new_tip02.
		if (prefs.getBoolean("hidden_explain_new_tip02", true)) {
			explainNewTip.setVisibility(View.VISIBLE);
		}
		updateExplainIcon();
		// 白天模式和黑夜模式
		nightMode = AppUtils.isNightMode(context); // 是否黑夜模式
		View layout = findViewById(R.id.play_layout); // 主layout（用于切换背景）
		View topMenuLayout = findViewById(R.id.play_books_topmenu_layout); // 顶部标签选择
		View bottomLayout = findViewById(R.id.play_bottombar_layout);
		if (nightMode) { // 黑夜模式
			Bitmap noteLineBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(noteLineBitmap);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			accentTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			layout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			topMenuLayout.setBackgroundColor(getResources().getColor(
					R.color.dark_tab_normal_bg_color));
			tabTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			tabSelectBgColor = getResources().getColor(
					R.color.dark_tab_select_bg_color);
			titleTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			explainColor = getResources().getColor(R.color.explain_color_night);
			bottomLayout.setBackgroundColor(getResources().getColor(
					R.color.dark_tab_normal_bg_color));
		} else { // 白天模式
			bottomLayout.setBackgroundColor(getResources().getColor(
					R.color.bottom_bar_bg_color));
			Bitmap noteLineBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.line);
			lineDrawable = new BitmapDrawable(noteLineBitmap);
			selectTextColor = getResources().getColor(R.color.white);
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			accentTextColor = getResources().getColor(R.color.textgreen);
			layout.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
			topMenuLayout.setBackgroundColor(getResources().getColor(
					R.color.tab_normal_bg_color));
			tabTextColor = getResources().getColor(R.color.white);
			tabSelectTextColor = getResources().getColor(R.color.white);
			tabSelectBgColor = getResources().getColor(
					R.color.tab_select_bg_color);
			titleTextColor = getResources().getColor(R.color.black);
			explainColor = getResources().getColor(R.color.explain_color_day);
		}

		// 初始化数据
		timestamps = new ArrayList();
		displayTexts = new ArrayList();
		words = new ArrayList();
		phonetics = new ArrayList();
		inDictFlags = new ArrayList();
		tabIndex = 0; // 默认选择单词
		seekBar = (MyPlaySeekbar) findViewById(R.id.play_seekbar); // 进度条
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// termIndex indexes the eight-entry resource tables in the loaders, so it must be 0 to 7,
		// and unitIndex is added to a resource id there.
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");
		unitName = bundle.getString("unitName");
		listAdapter = new PlayListAdapter(this);
		// 标题栏
		playPauseButton = (ImageView) findViewById(R.id.play_playorpause);
		setButton = (ImageButton) findViewById(R.id.play_set);
		newWordTab = (TextView) findViewById(R.id.topbar_right_tv_newword);
		newWordTab.setText(Html.fromHtml("<u>" + "生词" + "</u>"));
		newWordTab.setOnClickListener(this);
		newWordTab.setTextColor(selectTextColor);
		practiceTab = (TextView) findViewById(R.id.topbar_right_tv_practice);
		practiceTab.setText(Html.fromHtml("<u>" + "练习" + "</u>"));
		practiceTab.setOnClickListener(this);
		
		explainTab = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
		explainTab.setText(Html.fromHtml("<u>" + "讲解" + "</u>"));
		explainTab.setOnClickListener(this);
		
		topMenuTab1 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTab2 = (TextView) findViewById(R.id.play_books_topmenu_tv02);

		// tabViews is allocated with two slots at field initialization; both must be filled here
		// before the listener loop and selectTab dereference them.
		tabViews[0] = topMenuTab1;
		tabViews[1] = topMenuTab2;
		
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}
		LayoutInflater mLi = getLayoutInflater();
		View view1 = mLi.inflate(R.layout.viewpager_lv, null);
		View view2 = mLi.inflate(R.layout.viewpager_lv, null);
		pageViews = new ArrayList();
		pageViews.add(view1);
		pageViews.add(view2);

		pagerAdapter = new PlayPagerAdapter(this);
		pageListener = new PlayPageChangeListener(this);
		pageListener.setAutoPlay(false); // 第一次加载不自动播放

		viewPager = (ViewPager) findViewById(R.id.play_viewpager);
		viewPager.setAdapter(pagerAdapter);
		// 初始显示第一个页面
		viewPager.setCurrentItem(0);
		// The listener is attached only after the initial current item is set, so that first
		// selection does not reach pageListener.
		viewPager.setOnPageChangeListener(pageListener);
		// Sets the tag to playTag, so getTag() is non-null before any click or call-state callback
		// reads it.
		showPlayIcon();
		// 标题栏最右侧
		setupTopBar(unitName);
		// 设置监听
		playPauseButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		// 设置文本字体
		loadTextSettings();
		
	    playedTime = 0;
		// 初始显示内容
		selectTab(0);
		// 加载后播放
		listView = (ListView) ((View) pageViews.get(0)).findViewById(
				R.id.play_listview_item);
		// listView, just taken from the first page, must be set before this call because the
		// explain toggle uses it; tabIndex is 0 here, so the word file and word audio load first,
		// with autoPlay false.
		loadAndPlay(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unregisters the call listener with LISTEN_NONE before releasing resources; audioPlayer is
	 * nulled so pausePlayback becomes a no-op afterwards.
	 */
	@Override
	protected void onDestroy() {
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (wordDatabase != null) {
			wordDatabase.close();
		}
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		super.onDestroy();
	}

	/** 接电话监听 */
	private class CallStateListener extends PhoneStateListener {
		/**
		 * Ringing or an answered call pauses playback only when the tag shows audio is playing;
		 * returning to idle does nothing, so playback stays paused after the call.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接电话暂停播放
			case TelephonyManager.CALL_STATE_RINGING:
				if (playPauseButton.getTag().toString().equals(pauseTag)) {
					pausePlayback();
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
			default:
			}
		}
	}

	/** 绑定列表适配器和单击、长按监听 */
	public final void bindListView(ListView lv) {
		// Every list passed here shares the single listAdapter instance and gets new click and
		// long-click listeners bound to this activity.
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new PlayerItemClickListener(this));
		lv.setOnItemLongClickListener(new PlayerItemLongClickListener(this));
	}

	/** 显示字典的对话框 */
	public final void showDictDialog(TextLabels word) {
		// Builds a fresh dialog on each call; each of the four optional sections (remember, form,
		// phrase, example) is hidden together with its title and divider when its value is null or
		// shorter than two characters.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_dict, null);
		final Dialog dialog = new Dialog(context, R.style.commondialog);
		// 设置content中的textview字体颜色
		Button closeButton = (Button) dialogView
				.findViewById(R.id.dictdialog_close);
		closeButton.setOnClickListener(new PlayDialogCloseListener(this, dialog));

		TextView englishText = (TextView) dialogView.findViewById(R.id.dialog_english); // 英语
		TextView chineseText = (TextView) dialogView.findViewById(R.id.dialog_chinese); // 中文
		TextView rememberText = (TextView) dialogView
				.findViewById(R.id.dialog_remember); // 帮助记忆
		TextView formText = (TextView) dialogView.findViewById(R.id.dialog_form); // 表形式变换
		TextView phraseText = (TextView) dialogView.findViewById(R.id.dialog_phrase); // 短语
		TextView exampleText = (TextView) dialogView.findViewById(R.id.dialog_example); // 例句

		// 设置内容字体颜色
		chineseText.setTextColor(normalTextColor);
		rememberText.setTextColor(normalTextColor);
		formText.setTextColor(normalTextColor);
		phraseText.setTextColor(normalTextColor);
		exampleText.setTextColor(normalTextColor);

		// 设置标题字体颜色
		TextView chineseTitle = (TextView) dialogView
				.findViewById(R.id.dialog_chinese_title);
		TextView rememberTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title01);
		TextView formTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title02);
		TextView phraseTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title03);
		TextView exampleTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title04);

		englishText.setTextColor(titleTextColor);
		chineseTitle.setTextColor(titleTextColor);
		rememberTitle.setTextColor(titleTextColor);
		formTitle.setTextColor(titleTextColor);
		phraseTitle.setTextColor(titleTextColor);
		exampleTitle.setTextColor(titleTextColor);

		// 设置分割线颜色
		ImageView line01 = (ImageView) dialogView
				.findViewById(R.id.dialog_dict_line01);
		ImageView line02 = (ImageView) dialogView
				.findViewById(R.id.dialog_dict_line02);
		ImageView line03 = (ImageView) dialogView
				.findViewById(R.id.dialog_dict_line03);
		ImageView line04 = (ImageView) dialogView
				.findViewById(R.id.dialog_dict_line04);

		View content_layout = dialogView.findViewById(R.id.dialog_content_layout);
		RelativeLayout bottom_layout = (RelativeLayout) dialogView.findViewById(R.id.dictdialog_bottomlayout);
		bottom_layout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
		if (AppUtils.isNightMode(context)) {
			content_layout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
			bottom_layout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
			closeButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
		}else{
			content_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			bottom_layout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
			closeButton.setBackgroundResource(R.drawable.btn_word_more_selector);
		}

		englishText.setText(word.getEnglish());
		chineseText.setText(word.getChinese() == null ? "" : word.getChinese());
		String remember, form, phrase, example;
		remember = word.getRemember();
		if (null == remember || remember.length() < 2) {
			rememberText.setVisibility(View.GONE);
			rememberTitle.setVisibility(View.GONE);
			line01.setVisibility(View.GONE);
		} else {
			rememberText.setText(word.getRemember());
		}
		form = word.getForm();
		if (null == form || form.length() <= 1) {
			formText.setVisibility(View.GONE);
			formTitle.setVisibility(View.GONE);
			line02.setVisibility(View.GONE);
		} else {
			// Tokens split on single spaces are appended with no separator, and a line break
			// follows every odd-indexed token: "a b c d" becomes "ab" and "cd" on two lines, each
			// followed by a break.
			String[] result = form.split(" ");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				String temp = result[i];
				sb.append(temp);
				if (1 == i % 2) {
					sb.append("\n");
				}
			}
			formText.setText(sb.toString());
		}
		phrase = word.getPhrase();
		if (null == phrase || phrase.length() < 2) {
			phraseText.setVisibility(View.GONE);
			phraseTitle.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
		} else {
			phraseText.setText(word.getPhrase());
		}
		example = word.getExample();
		if (null == example || example.length() <= 1) {
			exampleText.setVisibility(View.GONE);
			exampleTitle.setVisibility(View.GONE);
			line04.setVisibility(View.GONE);
		} else {
			int j1;
			j1 = example.indexOf(".");
			if (-1 == j1) {
				exampleText.setText(example);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(example.substring(0, j1 + 1));
				sb.append("\n");
				sb.append(example.substring(j1 + 1));
				exampleText.setText(sb.toString());
			}
		}
		dialog.setContentView(dialogView);
		dialog.show();
	}

	/** 显示第一次播放相关 */
	public final void showPlayTip() {
		// Shown once: the firstplay02 flag is cleared right after the popup, so later calls do
		// nothing.
		if (prefs.getBoolean("firstplay02", true)) {
			showPopup(getResources().getString(R.string.playtip_other),
					"我知道了");
			prefs.edit().putBoolean("firstplay02", false).commit();
		}
	}

	/**
	 * Called from onClick's tab cases; clearing fling_tip after the first popup makes every later
	 * call a no-op.
	 */
	private void showFlingTip() {
		if (prefs.getBoolean("fling_tip", true)) {
			showPopup(getResources().getString(R.string.fling_tip), "我知道了");
			prefs.edit().putBoolean("fling_tip", false).commit();
		}
	}

	/**
	 * Picks the icon resource from the current showExplain value; called after each toggle and on
	 * every tab selection.
	 */
	private void updateExplainIcon() {
		if (showExplain) {
			explainControl
					.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			explainControl.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	/**
	 * Converts "mm:ss.xx" to milliseconds and subtracts 200: "01:23.45" gives 60000 + 23000 + 450
	 * - 200 = 83250. The fraction is multiplied by 10, so it must be in hundredths, and both ':'
	 * and '.' must be present; stamps under 0.2 s come out negative, "00:00.10" giving -100.
	 */
	private static int parseTime(String time) { // 转换时间戳
		int i = time.indexOf(":");
		int j = time.indexOf(".");
		int result = Integer.valueOf(time.substring(0, i)) * 60 * 1000;
		result += Integer.valueOf(time.substring(i + 1, j)) * 1000;
		result += Integer.valueOf(time.substring(j + 1)) * 10;
		result -= 200;
		return result;
	}

	/**
	 * Shifts every char down by one code unit, so 'b' becomes 'a'; the loaders run this before
	 * looking for '[' and ']', so those markers are searched in the decoded text.
	 */
	private static String decodeLine(String source) { // 处理行数据
		StringBuffer result = new StringBuffer();
		char[] temp = source.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			char c = (char) (temp[i] - 1);
			result.append(c + "");
		}
		return result.toString();
	}

	/**
	 * Reads lines in pairs: an odd line "[mm:ss.xx]first" adds one timestamp and starts an entry,
	 * and the following line is appended after "___". For "[00:01.50]Good morning" then "second",
	 * timestamps gets 1300 and the result gets "Good morning___second". An unpaired last line
	 * still adds its timestamp but its text is dropped, leaving timestamps one longer than the
	 * result.
	 */
	private ArrayList loadTextUnit() { // 加载课文
		ArrayList result = new ArrayList();
		// Only timestamps and words are cleared here; phonetics and inDictFlags keep whatever the
		// word loader last put in them, and words is not refilled.
		if (null != timestamps) {
			timestamps.clear();
		}
		if (null != words) {
			words.clear();
		}
		Resources r = getResources();
		// The unit file is the term's first resource id plus unitIndex, so each term's unit
		// resources must have consecutive ids in unit order; a termIndex outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException.
		InputStream textStream = r
				.openRawResource(new int[] { R.raw.wys_unit_text00_00,
						R.raw.wys_unit_text01_00, R.raw.wys_unit_text02_00,
						R.raw.wys_unit_text03_00, R.raw.wys_unit_text04_00,
						R.raw.wys_unit_text05_00, R.raw.wys_unit_text06_00,
						R.raw.wys_unit_text07_00 }[termIndex]
						+ unitIndex);

		InputStreamReader in = null;
		// UTF-8 is a charset every Java platform must support, so this catch is not expected to
		// run.
		try {
			in = new InputStreamReader(textStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader bufferedReader = new BufferedReader(in);
		int lineNumber = 0;
		try {
			StringBuffer sb = new StringBuffer();
			String lineText = null;
			while ((lineText = bufferedReader.readLine()) != null) {
				lineNumber += 1;
				lineText = decodeLine(lineText);
				int i = lineText.indexOf("[");
				int j = lineText.indexOf("]");
				if (lineNumber % 2 == 1) {
					String timestamp = lineText.substring(i + 1, j);
					timestamps.add(parseTime(timestamp));
					sb.append(lineText.substring(j + 1));
					continue;
				}
				sb.append("___");
				sb.append(lineText);
				String lines = sb.toString();
				result.add(lines);
				sb = new StringBuffer();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bufferedReader.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each non-blank decoded line has the form "[mm:ss.xx]rest"; rest is split into word, phonetic
	 * and translation, and only the translation goes into the returned list.
	 */
	private ArrayList loadWordUnit() { // 加载单词
		long startTimeLong = System.currentTimeMillis();
		ArrayList result = new ArrayList();
		if (null != timestamps) {
			timestamps.clear();
		}
		if (null != words) {
			words.clear();
		}
		// Unlike the text loader, this also clears phonetics and inDictFlags, because it refills
		// all five parallel lists together.
		phonetics.clear();
		inDictFlags.clear();

		Resources r = getResources();
		InputStream wordStream = r
				.openRawResource(new int[] { R.raw.wys_unit_word00_00,
						R.raw.wys_unit_word01_00, R.raw.wys_unit_word02_00,
						R.raw.wys_unit_word03_00, R.raw.wys_unit_word04_00,
						R.raw.wys_unit_word05_00, R.raw.wys_unit_word06_00,
						R.raw.wys_unit_word07_00 }[termIndex]
						+ unitIndex);
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(wordStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader bufferedReader = new BufferedReader(in);
		try {
			String lineText = null;
			while ((lineText = bufferedReader.readLine()) != null) {
				lineText = decodeLine(lineText);
				// The blank test runs on decoded text, so a line that decodes to only spaces is
				// skipped and adds to no list.
				if (lineText.trim().length() == 0) {
					continue;
				}
				int i = lineText.indexOf("[");
				int j = lineText.indexOf("]");
				String timestamp = lineText.substring(i + 1, j); // 时间戳
				timestamps.add(parseTime(timestamp));

				lineText = lineText.substring(j + 1);
				i = lineText.indexOf("[");
				j = lineText.indexOf("]");
				String word = null, phonetic = "", translate = "";
				// With a phonetic, "apple [x] n. fruit" gives word "apple", phonetic "[x]" and
				// translation " n. fruit" with its leading space kept.
				if (-1 != i) {
					word = lineText.substring(0, i).trim();
					phonetic = lineText.substring(i, j + 1);
					translate = lineText.substring(j + 1);
				} else { // 没有音标时用 # 分隔单词和释义
					i = lineText.indexOf("#");
					// Without brackets, "apple#n. fruit" gives word "apple" and translation "n.
					// fruit"; with neither marker, the untrimmed line becomes the word and the
					// translation stays empty.
					if (-1 != i) {
						word = lineText.substring(0, i).trim();
						translate = lineText.substring(i + 1);
					} else {
						word = lineText;
					}
				}
				words.add(word);
				phonetics.add(phonetic);
				result.add(translate); // 显示内容

				boolean inDict = false;
				try {
					// If the lookup fails, the word counts as not in the dictionary.
					inDict = wordDatabase.hasWord(word);
				} catch (Exception e) {
				}
				// Each non-blank line appends one entry to timestamps, words, phonetics, result
				// and inDictFlags.
				inDictFlags.add(inDict);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bufferedReader.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Logs the elapsed load time in milliseconds.
		Log.e("info", System.currentTimeMillis() - startTimeLong
				+ "---------------------------------------");
		return result;
	}

	/**
	 * Top tab labels, index 0 for words and 1 for text; filled in onCreate and restyled by
	 * selectTab.
	 */
	private TextView[] tabViews = new TextView[2];

	/**
	 * Resets both tabs to transparent with the normal text color, then highlights which, so only
	 * one tab looks selected; which must be 0 or 1. It also makes the explain control visible
	 * again and refreshes its icon.
	 */
	public final void selectTab(int which) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tabViews[i].setTextColor(tabTextColor);
		}
		tabViews[which].setBackgroundColor(tabSelectBgColor);
		tabViews[which].setTextColor(tabSelectTextColor);

		explainControl.setVisibility(View.VISIBLE);
		updateExplainIcon();
	}

	/**
	 * The pause icon together with pauseTag marks audio as playing.
	 */
	private void showPauseIcon() {
		playPauseButton.setTag(pauseTag);
		playPauseButton.setImageResource(R.drawable.ic_pause_normal);
	}

	public final void showPlayIcon() {
		playPauseButton.setTag(playTag);
		playPauseButton.setImageResource(R.drawable.ic_play_normal);
	}

	/**
	 * Ignores a tap on the current tab; otherwise sets the page listener's auto-play flag and
	 * moves the pager. tabIndex is not assigned in this method.
	 */
	private void switchTab(int index, boolean auto) {
		if (tabIndex == index) { // 当前标签，再次点击，不作任何处理
			return;
		}
		pageListener.setAutoPlay(auto);
		viewPager.setCurrentItem(index);
	}

	/**
	 * Backs off 300 ms and clamps at 0: pos 1000 seeks to 700, pos 200 to 0. For a stamp parsed
	 * from "00:05.00" (4800), playback resumes at 4500, half a second before the stamped time. The
	 * icon switches to pause first, since a seek is treated as playing.
	 */
	public final void seekTo(int pos) { // 调节播放时间
		showPauseIcon();
		int newPosition = pos;
		newPosition -= 300;
		if (newPosition < 0) {
			newPosition = 0;
		}
		audioPlayer.seekTo(newPosition);
	}

	/**
	 * Font index 0 and 1 load fonts from assets; any other stored value leaves typeface null. Size
	 * defaults to 17 when textsize04 is unset.
	 */
	public final void loadTextSettings() { // 加载设置字体，大小
		int fontIndex = prefs.getInt("textfont01",0);
		if (0 == fontIndex) {
			typeface = Typeface.createFromAsset(getAssets(),
					"font/segoeui.ttf");
		} else if (1 == fontIndex) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else { // 未设定（默认字体）
			typeface = null;
		}
		textSize = prefs.getInt("textsize04", 17);
	}

	/**
	 * Besides returning the display strings, each loader refills timestamps and words as a side
	 * effect; displayTexts itself is not filled here.
	 */
	public final ArrayList loadData() { // 加载数据
		ArrayList result = null;
		if (0 == tabIndex) { // 单词标签加载单词，其余加载课文
			result = loadWordUnit();
		} else {
			result = loadTextUnit();
		}
		return result;
	}

	/**
	 * Prefers a .pep file for the tab and falls back to the .mp3 path without checking that it
	 * exists: termIndex 2 and unitIndex 3 on the word tab try currentPath + "/wys_unit2_3.pep".
	 * For any tabIndex other than 0 or 1, the previous audioPath is reused.
	 */
	public final void loadAndPlay(Boolean autoPlay) { // 加载对应语音
		if (0 == tabIndex) {
			String pepPath = Constants.currentPath+"/wys_unit" + termIndex + "_"
					+ unitIndex + ".pep";
			File file = new File(pepPath);
			if (file.exists()) {
				audioPath = pepPath;
			} else {
				audioPath = Constants.currentPath+"/wys_unit" + termIndex + "_"
						+ unitIndex + ".mp3";
			}
		} else if (1 == tabIndex) {
			String pepPath = Constants.currentPath+"/wys_unittext" + termIndex + "_"
					+ unitIndex + ".pep";
			File file = new File(pepPath);
			if (file.exists()) {
				audioPath = pepPath;
			} else {
				audioPath = Constants.currentPath+"/wys_unittext" + termIndex + "_"
						+ unitIndex + ".mp3";
			}
		} 
		// Only the first load passes the looping flag, true when playStyle is 1 and false for 0 or
		// any other value; later loads call playFile whatever the style.
		int style = prefs.getInt("playStyle", 0);
		if(style == 1){
			if (firstLoad) {
				audioPlayer.playFileWithLooping(audioPath, true);			
			} else {
				audioPlayer.playFile(audioPath);
			}
		}else{
			if (firstLoad) {
				audioPlayer.playFileWithLooping(audioPath, false);			
			} else {
				audioPlayer.playFile(audioPath);
			}
		}
		firstLoad = false;
		
		// The list is emptied and the adapter notified before the background load starts, so rows
		// from the previous tab are not shown while loading.
		currentIndex = 0;
		if (displayTexts != null && displayTexts.size() > 0) {
			displayTexts.clear();
			listAdapter.notifyDataSetChanged();
		}
		// Loading runs off the UI thread, and a new thread is started on every call.
		Thread t = new Thread(new PlayerDataLoadTask(this,
				autoPlay));
		t.start();
	}

	/**
	 * Skips when audioPlayer is null, as it is after onDestroy; otherwise switches to the play
	 * icon before pausing.
	 */
	public final void pausePlayback() {
		if (null != audioPlayer) {
			showPlayIcon(); // 设置播放图标
			audioPlayer.pause();
		}
	}

	/**
	 * Shows the pause icon, which marks playing, then resumes audioPlayer.
	 */
	public final void resumePlayback() {
		showPauseIcon();
		audioPlayer.resume();
	}

	/**
	 * Dispatches by view id. play_pre wraps from tab 0 to tab 1 and play_next wraps through
	 * nextTab; the three launch actions pause first and pass termIndex and unitIndex to the next
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.play_books_topmenu_tv01: // 单词
			switchTab(0, false);
			break;
		case R.id.play_books_topmenu_tv02: // 课文
					switchTab(1, false);
					showFlingTip();
			break;
		case R.id.play_books_topmenu_tv03:
					switchTab(2, false);
					showFlingTip();
			break;
		case R.id.play_pre: // 切换到上一标签，第一个类型就转到最后一个标签
			if (tabIndex == 0) {
				switchTab(1, false);
			} else {
				switchTab(tabIndex - 1, false);
			}
			break;
		case R.id.play_next: // 切换到下一个标签，最后一个类型就转到第一个标签
			nextTab(false);
			break;
		case R.id.topbar_right_tv_newword:
			pausePlayback();
			bundle = new Bundle();
			// Adding 100 matches the term 100 + termIndex stored by addWordRecord().
			bundle.putInt("termIndex", termIndex + 100);
			bundle.putInt("unitIndex", unitIndex);
			startActivityWith(bundle, NewWordsActivity.class);
			break;
		case R.id.topbar_right_tv_practice:
			pausePlayback();
			bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putInt("unitIndex", unitIndex);
			startActivityWith(bundle, PracticeActivity.class);
			break;
		case R.id.topbar_right_tv_jiangjie:
			pausePlayback();
			bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putInt("unitIndex", unitIndex);
			bundle.putString("unitName", unitName);
			startActivityWith(bundle, ExplainShowActivity.class);
			break;
		case R.id.play_playorpause:
			// The tag decides: playTag resumes, any other tag clears auto-play and pauses.
			if (playPauseButton.getTag().toString().equals(playTag)) {
				resumePlayback();
			} else {
				if(null!=pageListener){
					pageListener.setAutoPlay(false);
				}
				pausePlayback();
			}
			break;
		case R.id.play_set:
			// wasPlaying must be read before pausePlayback, which always sets the tag to playTag.
			if (playPauseButton.getTag().toString().equals(pauseTag)) {
				wasPlaying = true;
			} else {
				wasPlaying = false;
			}
			pausePlayback();
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.dialog_playset, null);
			final Dialog settingsDialog = new Dialog(context, R.style.commondialog);
			Button okButton = (Button) dialogView
					.findViewById(R.id.playdialog_ok);
			Button cancelButton = (Button) dialogView
					.findViewById(R.id.playdialog_cancel);
			View content = dialogView.findViewById(R.id.dialog_content_layout);
			View bottom = dialogView.findViewById(R.id.playdialog_bottom);
			
			ImageView playdialog_row_line = (ImageView)dialogView.findViewById(R.id.playdialog_row_line);
			if(nightMode){
				if(null!= content) {content.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));}
				if(null!= bottom) {bottom.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));}
				if(null!=okButton)  {okButton.setBackgroundResource(R.drawable.btn_grey_black_selector);}
				if(null!=cancelButton) {cancelButton.setBackgroundResource(R.drawable.btn_grey_black_selector);}
				if(null!=playdialog_row_line) {playdialog_row_line.setBackgroundColor(context.getResources().getColor(R.color.black));}
			}else{
				if(null!= content){content.setBackgroundColor(context.getResources().getColor(R.color.white));}
				if(null!= bottom) {	bottom.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));}
				if(null!= okButton) {okButton.setBackgroundResource(R.drawable.btn_word_more_selector);}
				if(null!= cancelButton) { cancelButton.setBackgroundResource(R.drawable.btn_word_more_selector);}
				if(null!= playdialog_row_line) {playdialog_row_line.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));}
			}
			// 设置字体
			RadioButton radioButton = null;
			// Each group preselects the radio button for the stored value; a value matched by no
			// earlier branch falls to the last button of the group.
			int fontIndex = prefs.getInt("textfont01", 0);
			if (0 == fontIndex) {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_font01);
			} else if (1 == fontIndex) {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_font02);
			} else {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_font03);
			}
			radioButton.setChecked(true);
			// 设置大小
			int textSize = prefs.getInt("textsize04", 17);
			if (textSize == 15) {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size01);
			} else if (textSize == 17) {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size02);
			} else if (textSize == 19) {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size03);
			} else {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size04);
			}
			radioButton.setChecked(true);
			//播放方式
			int playStyle = prefs.getInt("playStyle",0);
			if(playStyle == 0 ){
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_playstyle01);
			}else if(playStyle == 1 ){
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_playstyle02);
			}else {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_playstyle03);
			}
			radioButton.setChecked(true);
			//设置定时器
			int time = prefs.getInt("play_time", -1);
			// -1, the default when play_time is unset, selects the first timer option; 20 and 40
			// select their own buttons and any other value the fourth.
			if(time == -1 ){
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time01);
			}else if(time == 20 ){
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time02);
			}else if(time == 40 ){
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time03);
			}else {
				radioButton = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time04);
			}
			radioButton.setChecked(true);
			okButton.setOnClickListener(new PlayDialogConfirmListener(this,
					dialogView, settingsDialog));
			cancelButton.setOnClickListener(new PlayDialogDismissListener(this,
					settingsDialog));
			settingsDialog.setContentView(dialogView);
			settingsDialog.show();
			break;
		case R.id.play_explain_control:
			// The explanation tip appears only on the first tap ever, after which its flag is
			// cleared.
			if (prefs.getBoolean("hidden_explain_show_tip", true)) {
				showPopup(getResources().getString(
						R.string.show_explain_controll_tip), "我知道了");
				prefs.edit().putBoolean("hidden_explain_show_tip", false)
						.commit();
			}
			// The new state is saved at once, so later launches start with the same choice.
			showExplain = !showExplain;
			prefs.edit().putBoolean("show_explain", showExplain).commit();

			// 去掉这个新功能的提示按钮
			prefs.edit().putBoolean("hidden_explain_new_tip02", false).commit();
			explainNewTip.setVisibility(View.GONE);

			updateExplainIcon();
			// The first visible row is saved, the adapter refreshed and the selection restored, so
			// toggling explanations keeps the list near the same place.
			int position = listView.getFirstVisiblePosition();
			listAdapter.notifyDataSetChanged();
			listView.setSelection(position);
			listAdapter.notifyDataSetChanged();

			break;
		}
	}

	/**
	 * index must be valid in displayTexts and, on the word tab, also in words, phonetics and
	 * inDictFlags. haveMore is "0" when the word was already in the database and "1" otherwise.
	 */
	public final long addWordRecord(int index) { // 单位置添加生词
		Lesson word = new Lesson();
		word.setTerm(100 + termIndex);
		word.setUnit(unitIndex);
		if (0 == tabIndex) { // 单词
			// On the word tab, the record holds the word, and phonetic plus translation as its
			// explanation.
			word.setWord((String) words.get(index));
			// For phonetic "[x]" and translation " n. fruit", the explanation becomes "[x] n.
			// fruit".
			word.setExplain(((String) phonetics.get(index))
					+ ((String) displayTexts.get(index)));
			word.setHaveMore((Boolean) inDictFlags.get(index) ? "0" : "1");
		} else {
			// On the text tab, the whole display entry, both lines joined by "___", is stored as
			// the word, and no explanation or haveMore value is set.
			word.setWord((String) displayTexts.get(index));
		}
		// Returns whatever addNewWord returns for the inserted record.
		return wordDatabase.addNewWord(word);
	}
	/**
	 * With two tabs this maps 1 to 0 and 0 to 1, and auto passes through to switchTab as the
	 * auto-play flag.
	 */
	public final void nextTab(boolean auto) { // 切换到下一个标签，最后一个类型就转到第一个标签
		if (tabIndex == 1) {
			switchTab(0, auto);
		} else {
			switchTab(tabIndex + 1, auto);
		}
	}
}
