/*
 * Plays a listening unit's audio beside two text pages, questions on page 0 and transcripts on
 * page 1, shown in a two-child ViewFlipper under a seek bar. onCreate reads the term and unit from
 * the intent, picks the audio file, sets theme colors and font, and hands the rest of start-up to
 * a background ListenPlayerStartTask. Answers, cue times and both page texts come from resources
 * chosen by term index minus 4 plus unit index. Each loader runs only while its data is empty. Tab
 * switching and the play/pause and answer buttons go through onClick; onDestroy removes the phone
 * listener and releases the player.
 */
package com.dormerel.highteach.exam;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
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

public class ListenPlayerActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Stored as playButton's tag to record which icon it shows; onClick compares the tag with
	 * playTag to choose between resuming and pausing.
	 */
	public String playTag = "play";
	public String pauseTag = "pause";
	/**
	 * Flipped by the top bar button; the list is redrawn after each flip.
	 */
	boolean answersShown = false;
	String[] answers;
	/**
	 * Cue times in milliseconds from loadTimes, starting with a 0; its last entry becomes the seek
	 * bar maximum in showPage.
	 */
	ArrayList timeList;
	private ViewFlipper flipper;
	/**
	 * Text blocks for page 0, filled once by loadQuestions; listenTexts below plays the same role
	 * for page 1.
	 */
	ArrayList questionTexts;
	ArrayList listenTexts;
	private ListView listView;
	int progressValue;
	private boolean nightMode;
	Drawable divider = null;
	/**
	 * The two tab labels in page order, so highlightTab can index them by currentPage.
	 */
	private TextView[] textViews = new TextView[2];
	/**
	 * 0 for questions, 1 for transcripts; onClick only moves it between these two values.
	 */
	int currentPage;
	private ImageButton playButton;
	private Button textButton;
	private Button quButton;
	private Button answerToggleButton;
	Typeface typeface;
	private AudioPlayer player;

	/**
	 * Passed to AudioPlayer in onCreate; it is bound to the thread that constructs this activity.
	 */
	Handler handler = new ListenPlayerHandler(this);
	int textSize;
	/**
	 * Set once in onCreate; playCurrentAudio and preparePlayback both play this path.
	 */
	private String audioPath;
	MyPlaySeekbar seekBar;
	ListenPlayerAdapter adapter;
	private int termIndex;
	private int unitIndex;
	private String unitName;
	int selectTextColor;
	private int normalTextColor;
	int normalTabTextColor;
	private int selectedTextColor;
	private int selectedTabBgColor;
	private TextView tabTextView1;
	private TextView tabTextView2;
	private ListenPlayerPhoneListener phoneListener;

	/**
	 * Resets both tabs to a transparent background and the normal text color, then marks the tab
	 * at index, which must be 0 or 1.
	 */
	private void highlightTab(int index) {
		for (int i = 0; i < this.textViews.length; i++) {
			this.textViews[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
			this.textViews[i].setTextColor(this.normalTextColor);
		}

		this.textViews[index].setBackgroundColor(this.selectedTabBgColor);
		this.textViews[index].setTextColor(this.selectedTextColor);
	}

	private void playCurrentAudio() {
		this.player.playFile(this.audioPath);
	}

	private void showPauseButton() {
		this.playButton.setTag(this.pauseTag);
		this.playButton.setImageResource(R.drawable.ic_pause_normal);
	}

	/**
	 * Sets the pause icon and tag first, then seeks the player to position.
	 */
	public final void playSegment(int position) {
		this.showPauseButton();
		this.player.seekTo(position);
	}

	/**
	 * Resets progress, loads the current page's text, then binds the shared adapter and a new item
	 * listener to the flipper child for this page and shows it.
	 */
	public final void showPage() {
		this.progressValue = 0;
		// timeList must be loaded first; after loadTimes it holds at least the leading 0.
		this.seekBar.setMax(((Integer) this.timeList.get(this.timeList.size() - 1)).intValue());
		this.seekBar.setProgress(0);

		if (this.currentPage == 0) {
			this.loadQuestions();
		} else {
			this.loadListenTexts();
		}

		// currentPage % 2 maps page 0 and page 1 to the flipper's two children.
		this.listView = (ListView) this.flipper.getChildAt(this.currentPage % 2);
		this.listView.setDivider(this.divider);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ListenPlayerItemClickListener(
				this));
		this.flipper.setDisplayedChild(this.currentPage % 2);
		this.adapter.notifyDataSetChanged();
	}

	public final void loadAnswers() {
		// Loads once; a non-empty answers array is kept as is.
		if (this.answers == null || this.answers.length <= 0) {
			Resources resources = this.getResources();
			// Term indices start at 4 here: termIndex 4 picks the first array, and a value outside
			// 4 to 9 throws on the array lookup.
			int index = this.termIndex - 4;
			int[] resourceIds = new int[]{
					R.array.listen_answer00_00,
					R.array.listen_answer01_00,
					R.array.listen_answer02_00,
					R.array.listen_answer03_00,
					R.array.listen_answer04_00,
					R.array.listen_answer05_00
				};
			int arrayId = resourceIds[index];
			// Adding unitIndex to the term's first id requires each term's unit arrays to have
			// consecutive resource ids in unit order.
			arrayId += this.unitIndex;

			this.answers = resources.getStringArray(arrayId);
		}
	}

	public final void loadTimes() {
		if (this.timeList == null || this.timeList.size() <= 0) {
			Resources resources = this.getResources();
			int index = this.termIndex - 4;
			int[] resourceIds = new int[]{
					R.array.listen_time00_00,
					R.array.listen_time01_00,
					R.array.listen_time02_00,
					R.array.listen_time03_00,
					R.array.listen_time04_00,
					R.array.listen_time05_00
				};
			int arrayId = resourceIds[index];
			arrayId += this.unitIndex;

			String[] timeStrings = resources.getStringArray(arrayId);
			// The leading 0 means entry i + 1 holds the parsed time of string i.
			this.timeList.add(Integer.valueOf(0));

			// Entries look like "[mm:ss.cc]"; each is converted to milliseconds
			for (int i = 0; i < timeStrings.length; i++) {
				int minute;
				String timeStr = timeStrings[i];
				if (timeStr.indexOf("[") != -1) {
					// When a bracket is present, the first and last characters are cut off.
					timeStr = timeStr.substring(1, timeStr.length() - 1);
				}

				int indexOff = timeStr.indexOf(":");
				int indexOfDot = timeStr.indexOf(".");
				// Each entry must contain ':' and '.'; otherwise substring or parsing throws.
				minute = Integer.valueOf(timeStr.substring(0, indexOff)).intValue();
				int second = Integer.valueOf(timeStr.substring(indexOff + 1, indexOfDot)).intValue();
				int millis = Integer.valueOf(timeStr.substring(indexOfDot + 1)).intValue();
				// The fraction is read as hundredths: "[01:23.45]" gives 45 * 10 + 23 * 1000 + 1 *
				// 60000 = 83450 ms.
				millis = millis * 10 + (second * 1000 + minute * 60 * 1000);
				this.timeList.add(Integer.valueOf(millis));
			}
		}
	}

	/**
	 * Shows the play icon and pauses the player; onClick calls this on a page switch, just before
	 * playCurrentAudio.
	 */
	public final void startPlayback() {
		this.showPlayButton();
		this.player.pause();
	}

	/**
	 * Plays audioPath through AudioPlayer with false as the looping argument.
	 */
	public final void preparePlayback() {
		this.player.playFileWithLooping(this.audioPath, false);
	}

	public final void showPlayButton() {
		this.playButton.setTag(this.playTag);
		this.playButton.setImageResource(R.drawable.ic_play_normal);
	}

	/**
	 * Splits a UTF-8 raw resource into blocks separated by lines shorter than 2 characters; lines
	 * inside a block are trimmed and joined with newlines.
	 */
	public final void loadQuestions() {
		if (this.questionTexts.size() <= 0) {
			Resources resources = this.getResources();
			int index = this.termIndex - 4;
			int[] resourceIds = new int[]{
					R.raw.listenqu00_00, R.raw.listenqu01_00,
					R.raw.listenqu02_00, R.raw.listenqu03_00,
					R.raw.listenqu04_00, R.raw.listenqu05_00
				};
			int arrayId = resourceIds[index];
			arrayId += unitIndex;

			InputStream stream = resources
					.openRawResource(arrayId);
			InputStreamReader reader = null;

			try {
				reader = new InputStreamReader(stream, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			BufferedReader bf = new BufferedReader(reader);
			int visitedCount = 0;

			try {
				while (true) {
					String line = bf.readLine();

					if (line == null) {
						// At end of input the last block is kept only if longer than 2 characters:
						// lines "A1", "B2", "", "C3" give "A1\nB2", and "C3" is dropped.
						if (sb.toString().length() > 2) {
							String q = sb.toString();
							this.questionTexts.add(q);
						}
						break;
					}

					++visitedCount;

					// A short line closes the block even when it is empty, so two short lines in a
					// row add an empty string.
					if (line.length() < 2) {
						this.questionTexts.add(sb.toString());
						sb = new StringBuffer();
						visitedCount = 0;
						continue;
					}

					// visitedCount is 1 on a block's first line, so no newline comes before it.
					if (visitedCount != 1) {
						sb.append("\n");
					}

					line = line.trim();

					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				bf.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same block parsing as loadQuestions, applied to the transcript resource shown on page 1.
	 */
	public final void loadListenTexts() {
		if (this.listenTexts.size() <= 0) {
			Resources resources = this.getResources();
			int index = this.termIndex - 4;
			int[] resourceIds = new int[]{
					R.raw.listente00_00, R.raw.listente01_00,
					R.raw.listente02_00, R.raw.listente03_00,
					R.raw.listente04_00, R.raw.listente05_00
				};
			int arrayId = resourceIds[index];
			arrayId += this.unitIndex;

			InputStream stream = resources
					.openRawResource(arrayId);
			InputStreamReader reader = null;

			try {
				reader = new InputStreamReader(stream, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			BufferedReader bf = new BufferedReader(reader);
			int visitedCount = 0;

			try {
				while (true) {
					String line = bf.readLine();

					if (line == null) {
						if (sb.toString().length() > 2) {
							this.listenTexts.add(sb.toString());
						}
						break;
					}

					++visitedCount;

					if (line.length() < 2) {
						this.listenTexts.add(sb.toString());
						sb = new StringBuffer();
						visitedCount = 0;
						continue;
					}

					if (visitedCount != 1) {
						sb.append("\n");
					}

					sb.append(line.trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				bf.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_books_topmenu_tv01:
		case R.id.play_toqu:
			// Moves back only when not already on page 0. The animations are set before showPage,
			// because its setDisplayedChild is what plays them.
			if (this.currentPage != 0) {
				--this.currentPage;
				this.highlightTab(this.currentPage);
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_right_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, R.anim.push_right_out));
				this.showPage();
				// Pauses and shows the play icon, then playCurrentAudio plays the file again
				// through player.playFile.
				this.startPlayback();
				this.playCurrentAudio();
			}
			break;
		case R.id.play_books_topmenu_tv02:
		case R.id.play_totext:
			// Mirror of the case above: moves forward only from page 0, with left-push animations.
			if (this.currentPage != 1) {
				++this.currentPage;
				this.highlightTab(this.currentPage);
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_left_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(
						this.context, R.anim.push_left_out));
				this.showPage();
				this.startPlayback();
				this.playCurrentAudio();
			}
			break;
		case R.id.play_playorpause:
			// The tag, not the image, holds the state: playTag means paused, so this resumes.
			if (this.playButton.getTag().toString().equals(this.playTag)) {
				this.showPauseButton();
				this.player.resume();
			} else {
				this.startPlayback();
			}
			break;
		case R.id.topbar_right_btn:
			if (this.answersShown) {
				this.answersShown = false;
				this.answerToggleButton.setText(Html.fromHtml("<u>显示答案</u>"));
			} else {
				this.answersShown = true;
				this.answerToggleButton.setText(Html.fromHtml("<u>隐藏答案</u>"));
			}
			// notifyDataSetChanged redraws the rows so the adapter sees the new answersShown.
			this.adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_play_listen);

		Log.v("info", "play activity create");
		// Keeps the screen on while this activity is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.phoneListener = new ListenPlayerPhoneListener(this);
		// Call-state changes go to ListenPlayerPhoneListener until onDestroy passes LISTEN_NONE.
		manager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		this.nightMode = AppUtils.isNightMode(this.context);
		View layout = this.findViewById(R.id.play_layout);
		View bottomBar = this.findViewById(R.id.play_bottombar_layout);
		View topMenu = this.findViewById(R.id.play_books_topmenu_layout);

		Bitmap bitmap;
		// Night mode picks dark colors and the dark divider; highlightTab and other code later
		// read these color fields.
		if (this.nightMode) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.line_dark);
			this.divider = new BitmapDrawable(bitmap);
			this.normalTabTextColor = this.getResources().getColor(R.color.dark_normal_text_color);
			this.selectTextColor = this.getResources().getColor(R.color.dark_select_text_color);
			this.normalTextColor = this.getResources().getColor(R.color.dark_normal_text_color);
			this.selectedTextColor = this.getResources().getColor(R.color.dark_select_text_color);
			this.selectedTabBgColor = this.getResources().getColor(R.color.dark_tab_select_bg_color);
			topMenu.setBackgroundColor(this.getResources().getColor(
					R.color.dark_tab_normal_bg_color));
			layout.setBackgroundColor(this.getResources().getColor(
					R.color.dark_bg_color));
			bottomBar.setBackgroundColor(this.getResources().getColor(
					R.color.dark_tab_normal_bg_color));
		} else {
			bottomBar.setBackgroundColor(this.getResources().getColor(
					R.color.bottom_bar_bg_color));
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.line);
			this.divider = new BitmapDrawable(bitmap);
			this.normalTabTextColor = this.getResources().getColor(
					R.color.dialog_title_txt_color);
			this.selectTextColor = this.getResources()
					.getColor(R.color.textgreen);
			this.normalTextColor = this.getResources().getColor(R.color.white);
			this.selectedTextColor = this.getResources().getColor(R.color.white);
			this.selectedTabBgColor = this.getResources().getColor(
					R.color.tab_select_bg_color);
			topMenu.setBackgroundColor(this.getResources().getColor(
					R.color.tab_normal_bg_color));
			layout.setBackgroundColor(this.getResources().getColor(
					R.color.commonbg_color));
		}

		this.timeList = new ArrayList();
		this.questionTexts = new ArrayList();
		this.listenTexts = new ArrayList();
		this.flipper = (ViewFlipper) this.findViewById(R.id.play_flipper);
		this.currentPage = 0;
		this.seekBar = (MyPlaySeekbar) this.findViewById(R.id.play_seekbar);
		Bundle extras = this.getIntent().getExtras();
		this.termIndex = extras.getInt("termIndex");
		this.unitIndex = extras.getInt("unitIndex");
		this.unitName = extras.getString("unitName");
		// The .pep file for this term and unit is used when it exists; otherwise the path switches
		// to the .mp3 name.
		String path = Constants.currentPath + "/exam" + this.termIndex + "_"
				+ this.unitIndex + ".pep";

		File pepFile = new File(path);

		if (!pepFile.exists()) {
			path = Constants.currentPath + "/exam" + this.termIndex + "_"
				+ this.unitIndex + ".mp3";
		}

		this.audioPath = path;

		this.playButton = (ImageButton) this.findViewById(R.id.play_playorpause);
		this.textButton = (Button) this.findViewById(R.id.play_totext);
		this.quButton = (Button) this.findViewById(R.id.play_toqu);
		this.answerToggleButton = (Button) this.findViewById(R.id.topbar_right_btn);
		this.answerToggleButton.setVisibility(View.VISIBLE);
		this.answerToggleButton.setText(Html.fromHtml("<u>显示答案</u>"));
		this.showPlayButton();
		this.tabTextView1 = (TextView) this.findViewById(R.id.play_books_topmenu_tv01);
		this.tabTextView1.setOnClickListener(this);
		this.tabTextView2 = (TextView) this.findViewById(R.id.play_books_topmenu_tv02);
		this.tabTextView2.setOnClickListener(this);
		this.textViews[0] = this.tabTextView1;
		this.textViews[1] = this.tabTextView2;
		// Must follow the two textViews assignments, since highlightTab reads both entries.
		this.highlightTab(0);
		this.setupTopBar(this.unitName);
		this.playButton.setOnClickListener(this);
		this.textButton.setOnClickListener(this);
		this.quButton.setOnClickListener(this);
		this.answerToggleButton.setOnClickListener(this);

		int textfont01 = this.prefs.getInt("textfont01", 0);

		// Preference 0 and 1 select bundled asset fonts; any other value leaves typeface null.
		if (textfont01 == 0) {
			this.typeface = Typeface.createFromAsset(this.getAssets(), "font/segoeui.ttf");
		} else if (textfont01 == 1) {
			this.typeface = Typeface.createFromAsset(this.getAssets(), "font/genar.TTF");
		} else {
			this.typeface = null;
		}
		// Text size defaults to 17 when textsize04 is unset.
		this.textSize = this.prefs.getInt("textsize04", 17);

		// The loading indicator appears before the player is created and the start task begins on
		// a new thread.
		this.showLoading("文件读取中，请稍候...");
		this.player = new AudioPlayer(this, this.handler);
		new Thread(new ListenPlayerStartTask(this)).start();
	}

	/**
	 * Stops call-state updates first, then releases the player; the null check and reset mean it
	 * is released at most once.
	 */
	@Override
	protected void onDestroy() {
		((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener,
				PhoneStateListener.LISTEN_NONE);
		if (this.player != null) {
			this.player.release();
			this.player = null;
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
