/*
 * Plays a unit's recitation audio and shows its text as a list of timed sentences. onCreate styles
 * the screen for night or day mode, picks the audio file and starts the AudioPlayer with this
 * activity's PlayHandler. It then starts a PlayPrepareTask thread while a loading message shows.
 * loadSentences reads the unit's raw text resource into sentenceTimes and a list of display lines,
 * and posts that list to the handler as message 200 rather than touching views, so it can run off
 * the UI thread. The play button's tag records the playback state that onClick reads, and the
 * settings dialog and explanation toggle keep their choices in prefs.
 */
package com.dormerel.highteach.recite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.common.MyPlaySeekbar;
import com.dormerel.highteach.second.AudioPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RecitePlayerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * termIndex picks the row in getRawResourceId's table and, with unitIndex, the resource offset
	 * and the audio file name; a termIndex below 6 means paired sentence and translation text,
	 * otherwise essay text.
	 */
	private int termIndex, unitIndex;
	ViewFlipper flipper;
	int currentPage;
	ListView listView;

	Typeface fontTypeface;
	int textSize;
	// 是否夜晚模式
	private boolean nightMode;

	int normalTextColor;
	int selectTextColor;
	private ImageView playButton;
	private ImageButton setButton;

	MyPlaySeekbar seekBar;
	/**
	 * Tag values kept on playButton: "play" while the play icon shows, meaning playback is paused,
	 * and "pause" while audio is playing.
	 */
	public String playTag = "play", pauseTag = "pause";

	AudioPlayer player;
	long playedTime;
	/**
	 * Records whether audio was playing at the moment the settings dialog forced a pause.
	 */
	boolean playing;
	boolean playonstart = true;

	PlayItemAdapter adapter;

	/**
	 * sentenceTimes holds each timed sentence's start in milliseconds, in file order and
	 * index-aligned with the line list posted to the handler; it is cleared before each load.
	 */
	ArrayList<Integer> sentenceTimes; ArrayList<String> sentenceLines;

	/**
	 * Divider image, decoded in onCreate from a dark or light bitmap according to night mode.
	 */
	Drawable lineDrawable = null;
	/** 当前播放句子的索引 */
	int currentIndex;

	/**
	 * Created during construction on the main thread, so messages from the player and from the
	 * loader thread are handled there.
	 */
	Handler handler = new PlayHandler(this);
	private String mediaPath;

	private ImageView explainControl, explainNewTip;

	private String unitName;
	private CallStateListener callStateListener; // 来电监听（退出时注销）

	/**
	 * Persisted under "show_explain" and defaulting to true when nothing is stored.
	 */
	boolean explainShown;
	int explainColor;

	private void updateExplainIcon() {
		if (explainShown) {
			explainControl.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			explainControl.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The "play" tag means playback is paused, so this press resumes; any other tag
			// pauses.
			if (playButton.getTag().toString().equals(playTag)) {
				startPlayback();
			} else {
				pausePlayback();
			}
			break;
		case R.id.play_set:
			// A "pause" tag means audio was playing just before the dialog pauses it.
			if (playButton.getTag().toString().equals(pauseTag)) {
				playing = true;
			} else {
				playing = false;
			}
			pausePlayback();
			View dialoglayout = getLayoutInflater().inflate(
					R.layout.dialog_examset, null);
			final Dialog dialog = new Dialog(context, R.style.commondialog);

			final Button choicecancel = (Button) dialoglayout
					.findViewById(R.id.playdialog_cancel);
			final Button choiceok = (Button) dialoglayout
					.findViewById(R.id.playdialog_ok);
			final View dialogbottom = dialoglayout
					.findViewById(R.id.playdialog_bottom);
			final View dialogContent = dialoglayout.findViewById(R.id.dialog_content_layout);
			ImageView dialoglinetwo = (ImageView) dialoglayout
					.findViewById(R.id.playdialog_row_line);

			// Night and day styling; each view is null-checked before use, so a layout lacking one
			// of them still opens the dialog.
			if (nightMode) {
				if (dialogContent != null) {
					dialogContent.setBackgroundColor(context.getResources().getColor(
							R.color.dark_bg_color));
				}
				if (dialogbottom != null) {
					dialogbottom.setBackgroundColor(context.getResources().getColor(
							R.color.btn_press_night));
				}
				if (choiceok != null) {
					choiceok.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (choicecancel != null) {
					choicecancel
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (dialoglinetwo != null) {
					dialoglinetwo.setBackgroundColor(context.getResources().getColor(
							R.color.black));
				}
			} else {
				if (dialogContent != null) {
					dialogContent.setBackgroundColor(context.getResources().getColor(
							R.color.white));
				}
				if (dialogbottom != null) {
					dialogbottom.setBackgroundColor(context.getResources().getColor(
							R.color.bottom_bar_bg_color));
				}
				if (choiceok != null) {
					choiceok.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (choicecancel != null) {
					choicecancel
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (dialoglinetwo != null) {
					dialoglinetwo.setBackgroundColor(context.getResources().getColor(
							R.color.line_grey_color));
				}
			}

			// Radio buttons are preselected from stored prefs, and a value matching no listed case
			// falls to the last button: a stored textsize04 of 21, for example, checks size04. The
			// defaults are font 0 and size 17.
			int fontIndex = prefs.getInt("textfont01", 0);
			RadioButton fontCurBtn = null;
			if (fontIndex == 0) {
				fontCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_font01);
			} else if (fontIndex == 1) {
				fontCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_font02);
			} else {
				fontCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_font03);
			}
			fontCurBtn.setChecked(true);
			RadioButton sizeCurBtn = null;
			int sizeValue = prefs.getInt("textsize04", 17);
			if (sizeValue == 15) {
				sizeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_size01);
			} else if (sizeValue == 17) {
				sizeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_size02);
			} else if (sizeValue == 19) {
				sizeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_size03);
			} else {
				sizeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_size04);
			}
			sizeCurBtn.setChecked(true);
			// playexam defaults to 0; 1 is the value onCreate treats as automatic playback.
			int choose = prefs.getInt("playexam", 0);
			RadioButton curBtn = null;
			if (choose == 0) {
				curBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_playstyle01);
			} else if (choose == 1) {
				curBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_playstyle02);
			} else {
				curBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_playstyle03);
			}
			curBtn.setChecked(true);
			// play_time defaults to -1, the first option; 20 and 40 map to the second and third
			// buttons, and anything else to the fourth.
			int timeValue = prefs.getInt("play_time", -1);
			RadioButton timeCurBtn = null;
			if (timeValue == -1) {
				timeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_time01);
			} else if (timeValue == 20) {
				timeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_time02);
			} else if (timeValue == 40) {
				timeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_time03);
			} else {
				timeCurBtn = (RadioButton) dialoglayout
						.findViewById(R.id.playdialog_time04);
			}
			timeCurBtn.setChecked(true);

			// The OK listener receives the whole layout so it can read the checked buttons, plus
			// the dialog to close.
			choiceok.setOnClickListener(new PlaySettingsClickListener(this,
					dialoglayout, dialog));
			choicecancel.setOnClickListener(new DialogCancelListener(this,
					dialog));
			dialog.setContentView(dialoglayout);
			dialog.show();
			break;

		case R.id.play_explain_control:
			// The tip shows only once, because the flag is cleared right after the first display.
			if (prefs.getBoolean("hidden_explain_show_tip", true)) {
				showPopup(getResources().getString(
						R.string.show_explain_controll_tip), "我知道了");
				prefs.edit().putBoolean("hidden_explain_show_tip", false)
						.commit();
			}
			explainShown = !explainShown;
			prefs.edit().putBoolean("show_explain", explainShown).commit();
			/** 点击就认为不再显示new标示了 */
			prefs.edit().putBoolean("hidden_explain_new_tip02", false).commit();
			explainNewTip.setVisibility(View.GONE);
			updateExplainIcon();
			// The first visible position is saved before rebinding and restored after, so toggling
			// explanations does not jump the list back to the top.
			int selectedItem = listView.getFirstVisiblePosition();
			adapter.notifyDataSetChanged();
			listView.setSelection(selectedItem);
			adapter.notifyDataSetChanged();
			break;

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_recite);
		Log.v("info", "play activity create");
		try {
			// Keeps the screen on during playback. Telephony setup sits in a try so a failure does
			// not abort onCreate; if the failure comes before the listener is assigned,
			// callStateListener stays null and onDestroy skips unregistering.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			callStateListener = new CallStateListener(this);
			tpm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {

		}
		nightMode = AppUtils.isNightMode(context);

		View view = findViewById(R.id.play_layout);
		View bottomBar = findViewById(R.id.play_bottombar_layout);
		// Night mode chooses the divider bitmap, normal and selected text colors, backgrounds and
		// explanation color together.
		if (nightMode) {// 夜晚模式
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bm);
			normalTextColor = getResources()
					.getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			view.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			explainColor = getResources().getColor(R.color.explain_color_night);
			bottomBar.setBackgroundColor(getResources().getColor(R.color.dark_tab_normal_bg_color));
		} else {
			bottomBar.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.line);
			lineDrawable = new BitmapDrawable(bm);
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			view.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
			explainColor = getResources().getColor(R.color.explain_color_day);
		}
		player = new AudioPlayer(this, handler);
		sentenceTimes = new ArrayList();
		sentenceLines = new ArrayList();
		flipper = (ViewFlipper) findViewById(R.id.play_flipper);
		currentPage = 0;
		seekBar = (MyPlaySeekbar) findViewById(R.id.play_seekbar);
		// The launching intent must carry extras; getExtras returning null would throw here.
		Bundle extras = getIntent().getExtras();
		termIndex = extras.getInt("termIndex");
		unitIndex = extras.getInt("unitIndex");
		unitName = extras.getString("unitName");
		adapter = new PlayItemAdapter(this);

		playButton = (ImageView) findViewById(R.id.play_playorpause);
		setButton = (ImageButton) findViewById(R.id.play_set);

		explainShown = prefs.getBoolean("show_explain", true);
		explainControl = (ImageView) findViewById(R.id.play_explain_control);
		explainControl.setOnClickListener(this);
		explainNewTip = (ImageView) findViewById(R.id.play_explain_control_new_iv);
		if (prefs.getBoolean("hidden_explain_new_tip02", true)) {
			explainNewTip.setVisibility(View.VISIBLE);
		}
		updateExplainIcon();

		showPlayButton();
		setupTopBar(unitName);
		playButton.setOnClickListener(this);
		setButton.setOnClickListener(this);

		playedTime = 0;

		// Path form is currentPath + "/recite<term>_<unit>.pep": term 2, unit 3 gives
		// recite2_3.pep. When that file is absent the .mp3 name is used without checking that it
		// exists.
		String recitePath = Constants.currentPath + "/recite" + termIndex + "_"
				+ unitIndex + ".pep";
		File file = new File(recitePath);
		if (!file.exists()) {
			recitePath = Constants.currentPath + "/recite" + termIndex + "_"
					+ unitIndex + ".mp3";
		}
		mediaPath = recitePath;
		// Only a playexam value of 1 starts playback automatically; any other value only prepares
		// the file.
		int choice = prefs.getInt("playexam", 0);
		boolean autoPlayback = false;
		if (choice == 1) {
			autoPlayback = true;
		}
		player.playFileWithLooping(recitePath, autoPlayback);

		currentIndex = 0;
		showLoading("文件读取中，请稍候...");

		Thread thread = new Thread(new PlayPrepareTask(this));
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// The player is nulled after release so that a later pausePlayback call does nothing.
		if (player != null) {
			player.release();
			player = null;
		}
		// LISTEN_NONE stops call-state callbacks for this listener before the activity goes away.
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	/**
	 * 得到播放的毫秒数
	 */
	private static int parseTime(String time) {
		// Expects "m:ss.xx" with a hundredths fraction: "01:23.45" gives 1*60000 + 23*1000 + 45*10
		// = 83450 ms. A missing ':' or '.' makes indexOf return -1 and substring throw, and
		// non-digits throw NumberFormatException.
		int index = time.indexOf(":");
		int index2 = time.indexOf(".");
		String minutes = time.substring(0, index);
		String seconds = time.substring(index + 1, index2);

		String millisecond = time.substring(index2 + 1);

		int resultTime = Integer.valueOf(minutes) * 60 * 1000
				+ Integer.valueOf(seconds) * 1000 + Integer.valueOf(millisecond)
				* 10;
		return resultTime;
	}

	/**
	 * 读取课文：第一个空行之前是带时间的句子，之后的内容合为一段文字
	 */
	private void loadEssayText() {
		// Ends with one entry per timed line plus a final entry holding all later text, so it has
		// one more element than sentenceTimes. With no blank line in the file, that last entry is
		// an empty string.
		ArrayList essayLines = new ArrayList();

		if (sentenceTimes != null) {
			sentenceTimes.clear();
		}
		InputStream in = getResources().openRawResource(getRawResourceId());

		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		boolean lineEnd = false;
		StringBuffer sb = new StringBuffer();
		try {
			String line;
			while ((line = br.readLine()) != null) {
				line = AppUtils.shiftCharsBack(line);
				// Once a blank line is seen lineEnd never resets, so every later line, blank or
				// not, is plain text; the blank line itself is appended too, so the paragraph
				// starts with "\n".
				if (line.length() <= 0) {
					lineEnd = true;
				}

				if (!lineEnd) {// 读取句子开始时间
					// A timed line looks like "[m:ss.xx]text"; only the text after ']' is kept for
					// display.
					int start = line.indexOf("[");
					int end = line.indexOf("]");
					String timeString = line.substring(start + 1, end);
					sentenceTimes.add(parseTime(timeString));

					String lineString = line.substring(end + 1);
					essayLines.add(lineString);
				} else {
					sb.append(line).append("\n");
				}
			}
			essayLines.add(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Message 200 carries the list to the handler on the main thread.
		handler.obtainMessage(200, essayLines)
				.sendToTarget();
	}

	/**
	 * 得到所点单元的课文资源ID
	 */
	private int getRawResourceId() {
		// One row per term 0 to 5, plus index 6 for essays. The result adds unitIndex to the
		// term's first ID, which relies on that term's unit resources having consecutive IDs. A
		// termIndex above 6 throws ArrayIndexOutOfBoundsException.
		int[] resArray = new int[] { R.raw.unit_recite00_00,
				R.raw.unit_recite01_00,
				R.raw.unit_recite02_00,
				R.raw.unit_recite03_00,
				R.raw.unit_recite04_00,
				R.raw.unit_recite05_00,
				R.raw.unit_meiwen00_00 };
		return resArray[termIndex] + unitIndex;

	}

	public final void setupListView(ListView listView) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlayItemClickListener(this));
	}

	public final void seekTo(int progress) {
		// Seeking is treated as playing, so the pause icon and tag are shown.
		showPauseButton();
		// Lands 300 ms before the requested position, clamped at zero: 5000 becomes 4700 and 200
		// becomes 0.
		progress = progress - 300;
		if (progress < 0) {
			progress = 0;
		}
		player.seekTo(progress);
	}

	/**
	 * 准备过程中
	 */
	public final void loadSentences() {
		// termIndex 0 to 5 reads sentence/translation pairs; higher values take the essay path.
		if (termIndex < 6) {// 非课文部分
			ArrayList lineArray = new ArrayList();

			if (sentenceTimes != null) {
				sentenceTimes.clear();
			}
			InputStream in = getResources().openRawResource(getRawResourceId());

			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(in, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BufferedReader br = new BufferedReader(isr);
			// Lines come in pairs. The odd line gives the [time] and the first text; the even
			// line's text after ']' is joined with "___". For example, "[00:01.50]你好" followed by
			// "[00:03.00]Hello" yields time 1500 and entry "你好___Hello". An unpaired last line
			// adds a time with no entry.
			int lineCount = 0;
			try {
				String line;
				StringBuffer text = new StringBuffer();
				while ((line = br.readLine()) != null) {
					// The empty check runs before shiftCharsBack, and reading stops at the first
					// empty line.
					if (line.length() == 0) {
						break;
					}
					line = AppUtils.shiftCharsBack(line);
					lineCount += 1;
					int start = line.indexOf("[");
					int end = line.indexOf("]");
					if (lineCount % 2 == 1) {// 读取句子开始时间
						String timeString = line.substring(start + 1, end);
						sentenceTimes.add(parseTime(timeString));
						String lineString = line.substring(end + 1);
						text.append(lineString);
					} else {
						String engString = line.substring(end + 1);
						text.append("___").append(engString);
						lineArray.add(text.toString());
						text = new StringBuffer();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				br.close();
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			handler.obtainMessage(200, lineArray)
					.sendToTarget();
		} else {// 课文
			loadEssayText();
		}
	}

	public final void pausePlayback() {
		// player is null after onDestroy, so the icon and tag only change while a player exists.
		if (player != null) {
			showPlayButton();
			player.pause();
		}
	}

	public final void startPlayback() {
		showPauseButton();
		player.resume();
	}

	/**
	 * The tag is set together with the icon so onClick's state check matches what the user sees.
	 */
	public final void showPlayButton() {
		playButton.setTag(playTag);
		playButton.setImageResource(R.drawable.play_selector);
	}

	private void showPauseButton() {
		playButton.setTag(pauseTag);
		playButton.setImageResource(R.drawable.pause_selector);
	}

	/**
	 * Font 0 loads the segoeui asset, 1 loads genar, and any other value leaves fontTypeface null.
	 * The size defaults to 17, matching the dialog's default choice.
	 */
	public final void loadFontSettings() {
		int fontIndex = prefs.getInt("textfont01", 0);
		if (fontIndex == 0) {
			fontTypeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (fontIndex == 1) {
			fontTypeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			fontTypeface = null;
		}
		textSize = prefs.getInt("textsize04", 17);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
}
