/*
 * Plays one unit's audio in three modes, chosen by the page of a three-page ViewPager (playMode 0,
 * 1 or 2), and shows that unit's timed lines in a list, with word lookups, a dictionary dialog and
 * a playback settings dialog. playUnit picks the audio file for the current mode, starts
 * AudioPlayer, empties the list and starts LoadBooksRunnable on a new thread. getSentences sends
 * mode 0 to loadWordList and other modes to loadSentences. Both read a raw resource, undo a
 * per-character shift on each line and refill the shared timeList and parallel lists. onCreate
 * must create those lists, the player, the adapters and listView before its closing playUnit call,
 * and onDestroy unregisters the phone listener, closes the word database and releases the player.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BooksPlayerActivityNew extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tag values stored on playPauseButton: playTag means the play icon is shown and audio is
	 * paused, and pauseTag means audio is playing. onClick reads the tag to decide between resume
	 * and pause.
	 */
	public String playTag = "play";
	public String pauseTag = "pause";
	AudioPlayer player;
	private String audioPath;
	ImageView playPauseButton;
	private Button nextButton;
	private Button prevButton;
	private ImageButton setButton;
	MyPlaySeekbar seekBar;

	private TextView newWordTab;
	private TextView practiceTab;
	private TextView explainTab;

	private TextView menuTab1;
	private TextView menuTab2;
	private TextView menuTab3;

	/**
	 * Holds the three top-menu tabs in page order, so selectTab and the page number share the
	 * index range 0 to 2.
	 */
	private TextView[] menuTabs = new TextView[3];
	private int selectTextColor;
	private int tabTextColor;
	private int tabSelectTextColor;
	private int tabSelectBgColor;
	private int titleTextColor;
	int explainColor;
	Typeface typeface;
	int textSize;
	boolean nightMode;
	Drawable lineDrawable = null;

	private ImageView explainToggle;
	private ImageView explainNewTip;

	private int termIndex;
	private int unitIndex;
	private String unitName;
	long playbackTime;

	private ViewPager viewPager;
	private BooksPagerAdapter pagerAdapter;
	private BooksPageChangeListener pageChangeListener;
	/**
	 * Three separately inflated viewpager_lv views, one per page; onCreate takes listView from the
	 * first one.
	 */
	ArrayList pageViews;
	PlayListAdapter listAdapter;
	int normalTextColor;
	int accentColor;
	boolean autoPlay = true;
	/**
	 * Loaded from and saved to the "show_explain" preference; the explain toggle flips it and
	 * updates the icon.
	 */
	boolean showExplain;
	/**
	 * Set when the settings dialog opens, since opening it pauses the player, so it keeps whether
	 * audio was running just before.
	 */
	boolean wasPlaying;
	/**
	 * Reset to 0 by every playUnit call.
	 */
	int currentPosition;
	// current page: 0, 1 or 2
	int playMode;

	/**
	 * Only the first playUnit call after onCreate uses playFileWithLooping with the repeat
	 * setting; later calls use plain playFile.
	 */
	private boolean firstLoad = true;

	/**
	 * Does nothing when the page is already current. Otherwise the resume flag is stored on the
	 * listener before setCurrentItem, so it is already in place when the page change is reported.
	 */
	private void switchPage(int page, boolean resume) {
		if (playMode != page) {
			pageChangeListener.setResumeOnSelect(resume);
			viewPager.setCurrentItem(page);
		}
	}

	/**
	 * Start times in milliseconds, one per loaded line. In word mode, wordList, phoneticList and
	 * inDictFlags hold one entry per line at the same index as the list returned by loadWordList.
	 */
	ArrayList<Integer> timeList;
	ArrayList sentenceList;
	ArrayList wordList;
	ArrayList phoneticList;
	PhoneStateListener phoneListener;
	ArrayList inDictFlags;

	ListView listView;
	WordDatabase wordStore;

	/**
	 * Reads "m:ss.hh": minutes before the colon, seconds between colon and dot, hundredths after
	 * the dot, then returns milliseconds less 200. For "01:02.50": 60000 + 2000 + 500 - 200 =
	 * 62300. A string with no colon or dot throws StringIndexOutOfBoundsException, and non-numeric
	 * parts throw NumberFormatException.
	 */
	private static int parseTime(String timeLine) {
		int mIndex = timeLine.indexOf(":");
		int sIndex = timeLine.indexOf(".");
		int minutes = Integer.valueOf(timeLine.substring(0, mIndex));
		int second = Integer.valueOf(timeLine.substring(mIndex + 1, sIndex));
		int hundredths = Integer.valueOf(timeLine.substring(sIndex + 1));
		return (minutes * 60 * 1000 + second * 1000 + hundredths * 10) - 200;
	}

	/**
	 * Lowers each character's code by one and keeps the length; an empty line gives an empty
	 * string. Both loaders run every raw line through it before looking for brackets.
	 */
	private static String decodeLine(String line) {
		StringBuffer newBuf = new StringBuffer();
		char[] charArray = line.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char charAt = charArray[i];
			charAt -= 1;
			newBuf.append(charAt + "");
		}
		return newBuf.toString();
	}

	/**
	 * Shown once: the "fling_tip" flag is written false right after the first popup.
	 */
	private void showFlingTip() {
		if (prefs.getBoolean("fling_tip", true)) {
			final Resources resources = getResources();
			String string = resources.getString(R.string.fling_tip);
			showPopup(string, "我知道了");
			prefs.edit().putBoolean("fling_tip", false).commit();
		}
	}

	/**
	 * Created with the field initializers, before onCreate runs, so it exists when onCreate passes
	 * it to AudioPlayer.
	 */
	Handler handler = new PlaybackHandler(this);

	/**
	 * The auto argument is only passed on to LoadBooksRunnable.
	 */
	public final void playUnit(Boolean auto) {
		boolean playrepeat = true;
		// Each mode has its own name prefix ("unit", "unittext", "unit_text_lan") followed by term
		// and unit. For term 2, unit 3 in mode 1 the file is "unittext2_3.pep" if present, else
		// "unittext2_3.mp3"; the .mp3 path is used without checking that it exists.
		if (playMode == 0) {
			String path = Constants.currentPath + "/" + "unit" + termIndex
					+ "_" + unitIndex + ".pep";
			if ((new File(path)).exists()) {
				audioPath = path;

			} else {
				audioPath = Constants.currentPath + "/" + "unit" + termIndex
						+ "_" + unitIndex + ".mp3";

			}
		} else if (playMode == 1) {
			String path = Constants.currentPath + "/" + "unittext" + termIndex
					+ "_" + unitIndex + ".pep";
			if ((new File(path)).exists()) {
				audioPath = path;
			} else {
				audioPath = Constants.currentPath + "/" + "unittext" + termIndex
						+ "_" + unitIndex + ".mp3";

			}
		} else {
			String path = Constants.currentPath + "/" + "unit_text_lan"
					+ termIndex + "_" + unitIndex + ".pep";
			if ((new File(path)).exists()) {
				audioPath = path;
			} else {
				audioPath = Constants.currentPath + "/" + "unit_text_lan"
						+ termIndex + "_" + unitIndex + ".mp3";

			}
		}

		// In this method only playStyle 1 means repeat; 0 and every other value mean no repeat.
		// The setting takes effect only on the first load.
		int playstyle = prefs.getInt("playStyle", 0);
		if (playstyle == 1) {
			playrepeat = true;
		} else {
			playrepeat = false;
		}
		if (firstLoad) {
			player.playFileWithLooping(audioPath, playrepeat);
		} else {
			player.playFile(audioPath);
		}
		firstLoad = false;
		currentPosition = 0;
		// Empties the old mode's lines at once, so the list does not show them while the new ones
		// load on the background thread.
		if (null != sentenceList && sentenceList.size() > 0) {
			sentenceList.clear();
			listAdapter.notifyDataSetChanged();
		}

		new Thread(new LoadBooksRunnable(this, auto)).start();

	}

	/**
	 * Lines come in pairs: an odd line "[m:ss.hh]text" supplies a time and a first part, and the
	 * next even line a second part, joined as "first___second". Decoded lines "[00:01.00]Hello"
	 * and "Hi" give time 800 and "Hello___Hi". wordList is cleared here and left empty.
	 */
	private ArrayList loadSentences() {
		ArrayList sentences = new ArrayList();
		if (null != timeList) {
			timeList.clear();
		}
		if (null != wordList) {
			wordList.clear();
		}

		Resources resource = this.getResources();
		// The ID sums assume that each term's unit resources have consecutive raw IDs starting at
		// its _00 entry, and termIndex must be 0 to 9.
		int[] tArrays = { R.raw.unit_text00_00, R.raw.unit_text01_00,
				R.raw.unit_text02_00, R.raw.unit_text03_00,
				R.raw.unit_text04_00, R.raw.unit_text05_00,
				R.raw.unit_text06_00, R.raw.unit_text07_00,
				R.raw.unit_text08_00, R.raw.unit_text09_00 };
		int[] lArrays = { R.raw.unit_text_lan00_00, R.raw.unit_text_lan01_00,
				R.raw.unit_text_lan02_00, R.raw.unit_text_lan03_00,
				R.raw.unit_text_lan04_00, R.raw.unit_text_lan05_00,
				R.raw.unit_text_lan06_00, R.raw.unit_text_lan07_00,
				R.raw.unit_text_lan08_00, R.raw.unit_text_lan09_00 };
		// Mode 1 reads the tArrays resources; any other mode reaches the lArrays resources.
		InputStream input = resource
				.openRawResource(playMode == 1 ? (tArrays[termIndex] + unitIndex)
						: (lArrays[termIndex] + unitIndex));

		InputStreamReader insReader = null;
		try {
			insReader = new InputStreamReader(input, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(insReader);

		// Counts from 1, so the 1st, 3rd and later lines carry the timestamp.
		int lineindex = 0;
		try {
			StringBuffer bufferChansa = new StringBuffer();
			for (String line = null; (line = br.readLine()) != null;) {
				lineindex++;
				line = decodeLine(line);

				int tStartIndex = line.indexOf("[");
				int tEndIndex = line.indexOf("]");

				// If a file ends on an odd line, that line's time is already in timeList but its
				// text stays in bufferChansa and is never returned, so timeList ends one entry
				// longer.
				if (lineindex % 2 == 1) {
					// 计算时间戳
					String timeStr = line.substring(tStartIndex + 1, tEndIndex);
					int time = parseTime(timeStr);
					timeList.add(time);

					String sentence = line.substring(tEndIndex + 1);
					bufferChansa.append(sentence);
				} else {
					String sentence = line;
					String value = bufferChansa.append("___").append(sentence)
							.toString();
					sentences.add(value);
					bufferChansa = new StringBuffer();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			insReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sentences;
	}

	/**
	 * Each decoded line is "[time]word [phonetic]meaning", "[time]word#meaning" or "[time]word".
	 * "[00:03.00]apple [ˈæpl]n. fruit" gives time 2800, word "apple", phonetic "[ˈæpl]" with
	 * brackets and meaning "n. fruit", and the meanings form the returned list.
	 */
	private ArrayList loadWordList() {
		long times = System.currentTimeMillis();
		ArrayList sentences = new ArrayList();
		if (null != timeList) {
			timeList.clear();
		}
		if (null != wordList) {
			wordList.clear();
		}
		// These two lists are cleared without a null check, so onCreate must have created them
		// first.
		phoneticList.clear();
		inDictFlags.clear();
		int[] wrdgArrays = { R.raw.unit_word00_00, R.raw.unit_word01_00,
				R.raw.unit_word02_00, R.raw.unit_word03_00,
				R.raw.unit_word04_00, R.raw.unit_word05_00,
				R.raw.unit_word06_00, R.raw.unit_word07_00,
				R.raw.unit_word08_00, R.raw.unit_word09_00 };
		Resources resource = this.getResources();
		InputStream input = resource.openRawResource(wrdgArrays[termIndex]
				+ unitIndex);

		InputStreamReader insReader = null;
		try {
			insReader = new InputStreamReader(input, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(insReader);

		try {
			for (String line = null; (line = br.readLine()) != null;) {
				line = decodeLine(line);

				int tStartIndex = line.indexOf("[");
				int tEndIndex = line.indexOf("]");

				String timeStr = line.substring(tStartIndex + 1, tEndIndex);
				int time = parseTime(timeStr);

				timeList.add(time);

				// Cutting off the time prefix first makes the next indexOf("[") find the phonetic,
				// not the timestamp.
				line = line.substring(tEndIndex + 1);
				// 1.查找[]
				int startU = line.indexOf("[");
				int endU = line.indexOf("]");
				int t = -1;
				String w = "";
				String u = "";
				String p = "";
				// Only the word is trimmed; the meaning keeps any leading spaces, and the phonetic
				// keeps its brackets.
				if (startU != -1) {
					// 英文后跟[]音标
					w = line.substring(0, startU).trim();
					p = line.substring(startU, endU + 1);
					u = line.substring(endU + 1);

				} else {
					// 说明在英文后有中文
					t = line.indexOf("#");
					if (t != -1) {
						w = line.substring(0, t).trim();
						u = line.substring(t + 1);
					} else {
						// 说明只有英文，无中文描述
						w = line;
					}
				}

				// Four appends per line, even with empty strings for a missing phonetic or
				// meaning, keep all the lists at the same index.
				wordList.add(w);
				phoneticList.add(p);
				sentences.add(u);
				boolean inDict = false;
				// A failed lookup is recorded as having no entry, so one bad word never stops the
				// load. inDictFlags stays index-aligned with wordList.
				try {
					inDict = wordStore.hasWord(w);
				} catch (Exception e) {

				}
				inDictFlags.add(inDict);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			insReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Logs how many milliseconds the load took.
		Log.e("info", (System.currentTimeMillis() - times)
				+ "---------------------------------------");
		return sentences;
	}

	/**
	 * Gives a page's list view the one shared listAdapter and this activity's item click and
	 * long-click listeners.
	 */
	public final void bindListView(ListView main_listview_item) {
		main_listview_item.setAdapter(listAdapter);
		main_listview_item.setOnItemClickListener(new BookItemClickListener(this));
		main_listview_item.setOnItemLongClickListener(new BookItemLongClickListener(this));
	}

	/**
	 * Builds a new dialog on each call and colours it with the text colours chosen in onCreate.
	 */
	public final void showDictDialog(TextLabels current) {
		View dictView = LayoutInflater.from(this).inflate(
				R.layout.dialog_dict, null);
		final Dialog dialog = new Dialog(context, R.style.commondialog);

		Button closeBtn = (Button) dictView.findViewById(R.id.dictdialog_close);
		closeBtn.setOnClickListener(new PlayDialogDismissListener(this, dialog));

		TextView tv_english = (TextView) dictView
				.findViewById(R.id.dialog_english);
		TextView tv_chinese = (TextView) dictView
				.findViewById(R.id.dialog_chinese);
		TextView tv_remember = (TextView) dictView
				.findViewById(R.id.dialog_remember);
		TextView tv_form = (TextView) dictView.findViewById(R.id.dialog_form);
		TextView tv_phrase = (TextView) dictView
				.findViewById(R.id.dialog_phrase);
		TextView tv_example = (TextView) dictView
				.findViewById(R.id.dialog_example);

		tv_chinese.setTextColor(this.normalTextColor);
		tv_remember.setTextColor(this.normalTextColor);
		tv_form.setTextColor(this.normalTextColor);
		tv_phrase.setTextColor(this.normalTextColor);
		tv_example.setTextColor(this.normalTextColor);

		TextView tv_chinese_title = (TextView) dictView
				.findViewById(R.id.dialog_chinese_title);
		TextView tv_title01 = (TextView) dictView
				.findViewById(R.id.dialog_title01);
		TextView tv_title02 = (TextView) dictView
				.findViewById(R.id.dialog_title02);
		TextView tv_title03 = (TextView) dictView
				.findViewById(R.id.dialog_title03);
		TextView tv_title04 = (TextView) dictView
				.findViewById(R.id.dialog_title04);

		ImageView img01 = (ImageView) dictView
				.findViewById(R.id.dialog_dict_line01);
		ImageView img02 = (ImageView) dictView
				.findViewById(R.id.dialog_dict_line02);
		ImageView img03 = (ImageView) dictView
				.findViewById(R.id.dialog_dict_line03);
		ImageView img04 = (ImageView) dictView
				.findViewById(R.id.dialog_dict_line04);

		tv_english.setTextColor(this.titleTextColor);
		tv_chinese_title.setTextColor(this.titleTextColor);
		tv_title01.setTextColor(this.titleTextColor);
		tv_title02.setTextColor(this.titleTextColor);
		tv_title03.setTextColor(this.titleTextColor);
		tv_title04.setTextColor(this.titleTextColor);

		View dictContentLayout = dictView
				.findViewById(R.id.dialog_content_layout);
		RelativeLayout main_bottombar_layout = (RelativeLayout) dictView
				.findViewById(R.id.dictdialog_bottomlayout);
		// This colour is replaced right away by one of the branches below.
		main_bottombar_layout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
		
		// Reads night mode through AppUtils again, not from the nightMode field set in onCreate.
		if (AppUtils.isNightMode(context)) {
			dictContentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
			main_bottombar_layout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
			closeBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		
		}else {
			dictContentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			main_bottombar_layout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
			closeBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		
		tv_english.setText(current.getEnglish());
		tv_chinese.setText(current.getChinese() == null ? "" : current
				.getChinese());
		String remember = current.getRemember();
		// Notes shorter than two characters hide the whole remember section, including its title and
		// divider. The phrase check uses the same threshold. The form and example sections hide at
		// one character or less.
		if (remember == null || remember.length() < 2) {
			tv_remember.setVisibility(View.GONE);
			tv_title01.setVisibility(View.GONE);
			img01.setVisibility(View.GONE);
		} else {

			tv_remember.setText(current.getRemember());
		}
		String form = current.getForm();
		if (form == null || form.length() <= 1) {
			tv_form.setVisibility(View.GONE);
			tv_title02.setVisibility(View.GONE);
			img02.setVisibility(View.GONE);
		} else {
			// Tokens are joined without spaces, with a newline after every second one: "did done
			// went gone" becomes "diddone\nwentgone\n".
			String[] fs = form.split(" ");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < fs.length; i++) {
				sb.append(fs[i]);
				if (i % 2 == 1) {
					sb.append("\n");
				}
			}
			tv_form.setText(sb.toString());
		}

		String phrase = current.getPhrase();
		if (phrase != null && phrase.length() >= 2) {
			tv_phrase.setText(current.getPhrase());
		} else {
			tv_phrase.setVisibility(View.GONE);
			tv_title03.setVisibility(View.GONE);
			img03.setVisibility(View.GONE);
		}

		String example = current.getExample();
		if (example == null || example.length() <= 1) {
			tv_example.setVisibility(View.GONE);
			tv_title04.setVisibility(View.GONE);
			img04.setVisibility(View.GONE);
		} else {
			// Breaks only after the first period: "Hi. How are you?" becomes "Hi." then " How are
			// you?" on the next line.
			int index = example.indexOf(".");
			if (index == -1) {
				tv_example.setText(example);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(example.substring(0, index +1)).append("\n").append(example.substring(index + 1));
				tv_example.setText(sb.toString());
			}
		}

		dialog.setContentView(dictView);
		dialog.show();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The new-word and practice screens both get the current term and unit; audio is paused
		// before leaving.
		case R.id.topbar_right_tv_newword: {
			// 停止播放
			stopPlayer();
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putInt("unitIndex", unitIndex);
			startActivityWith(bundle, NewWordsActivity.class);
		}

			break;
		case R.id.topbar_right_tv_practice: {
			// 停止播放
			stopPlayer();
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putInt("unitIndex", unitIndex);
			startActivityWith(bundle, PracticeActivity.class);
		}

			break;
		// The explanation resource ID is found with the same base-plus-unitIndex sum as the
		// loaders.
		case R.id.topbar_right_tv_jiangjie: {
			stopPlayer();
			int[] textId = { R.raw.unit0_0, R.raw.unit1_0, R.raw.unit2_0,
					R.raw.unit3_0, R.raw.unit4_0, R.raw.unit5_0,
					R.raw.unit6_0, R.raw.unit7_0, R.raw.unit8_0,
					R.raw.unit9_0 };
			Bundle bundle = new Bundle();
			bundle.putString("unitName", unitName);
			bundle.putInt("wordRawId", textId[termIndex] + unitIndex);
			startActivityWith(bundle, ExplainShowActivity.class);
		}

			break;
		case R.id.play_playorpause:
			// A playTag tag means audio is paused, so resume. Otherwise the resume flag stored by
			// an earlier switchPage is cleared before pausing.
			if (playPauseButton.getTag().toString().equals(playTag)) {
				resumePlayer();
			} else {
				if (pageChangeListener != null) {
					pageChangeListener.setResumeOnSelect(false);
				}
				stopPlayer();
			}
			break;
		case R.id.play_next:
			this.playNext(false);
			break;
		// Previous wraps from page 0 to 2; next, through playNext, wraps from 2 to 0.
		case R.id.play_pre:
			if (playMode == 0) {
				this.switchPage(2, false);
			} else {
				this.switchPage(playMode - 1, false);
			}
			break;
		case R.id.play_set: {

			// The tag must be read before stopPlayer, because stopPlayer always sets it to
			// playTag.
			if (playPauseButton.getTag().toString().equals(pauseTag)) {
				wasPlaying = true;
			} else {
				wasPlaying = false;
			}

			stopPlayer();
			View dialogView = getLayoutInflater().inflate(
					R.layout.dialog_playset, null);
			final Dialog dialog = new Dialog(context, R.style.commondialog);

			Button okButton = (Button) dialogView
					.findViewById(R.id.playdialog_ok);

			Button cancelButton = (Button) dialogView
					.findViewById(R.id.playdialog_cancel);

			View dialogLayout = dialogView
					.findViewById(R.id.dialog_content_layout);
			View dialogBottomView = dialogView
					.findViewById(R.id.playdialog_bottom);
			ImageView rowLine = (ImageView) dialogView
					.findViewById(R.id.playdialog_row_line);

			if (nightMode) {
				if (dialogLayout != null) {
					dialogLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.dark_bg_color));
				}

				if (dialogBottomView != null) {
					dialogBottomView.setBackgroundColor(context.getResources()
							.getColor(R.color.btn_press_night));
				}

				if (okButton != null) {
					okButton
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (cancelButton != null) {
					cancelButton
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				}
				if (rowLine != null) {
					rowLine.setBackgroundColor(context.getResources().getColor(
							R.color.black));
				}
			} else {
				if (dialogLayout != null) {
					dialogLayout.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				if (dialogBottomView != null) {
					dialogBottomView.setBackgroundColor(context.getResources()
							.getColor(R.color.bottom_bar_bg_color));
				}
				if (okButton != null) {
					okButton
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (cancelButton != null) {
					cancelButton
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				if (rowLine != null) {
					rowLine.setBackgroundColor(context.getResources().getColor(
							R.color.line_grey_color));
				}
			}

			RadioButton fontRadio = null;
			// Each setting preselects a radio button from its preference, falling through to the
			// last one for unknown values. Defaults: font 0, size 17, play style 0, play time -1.
			int saveFont = prefs.getInt("textfont01", 0);
			if (saveFont == 0) {
				fontRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_font01);
			} else if (saveFont == 1) {
				fontRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_font02);
			} else {
				fontRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_font03);
			}
			fontRadio.setChecked(true);

			RadioButton sizeRadio = null;
			int saveSize = prefs.getInt("textsize04", 17);
			if (saveSize == 15) {
				sizeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size01);
			} else if (saveSize == 17) {
				sizeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size02);
			} else if (saveSize == 19) {
				sizeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size03);
			} else {
				sizeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_size04);
			}
			sizeRadio.setChecked(true);

			RadioButton playStyleRadio = null;
			int savePlayStyle = prefs.getInt("playStyle", 0);
			if (savePlayStyle == 0) {
				playStyleRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_playstyle01);
			} else if (savePlayStyle == 1) {
				playStyleRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_playstyle02);
			} else {
				playStyleRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_playstyle03);
			}
			playStyleRadio.setChecked(true);

			RadioButton timeRadio = null;
			int saveTime = prefs.getInt("play_time", -1);
			if (saveTime == -1) {
				timeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time01);
			} else if (saveTime == 20) {
				timeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time02);
			} else if (saveTime == 40) {
				timeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time03);
			} else {
				timeRadio = (RadioButton) dialogView
						.findViewById(R.id.playdialog_time04);
			}
			timeRadio.setChecked(true);

			// The confirm listener gets dialogView so it can read the chosen radio buttons.
			okButton.setOnClickListener(new PlayDialogConfirmListener(this, 
					dialogView, dialog));

			cancelButton.setOnClickListener(new PlayDialogCancelListener(this, dialog));

			dialog.setContentView(dialogView);
			dialog.show();
		}

			break;
		case R.id.play_books_topmenu_tv01: {

			this.switchPage(0, false);

		}

			break;

		// Pages 2 and 3 also show the one-time swipe tip; page 1 does not.
		case R.id.play_books_topmenu_tv02: {

			this.switchPage(1, false);
			this.showFlingTip();

		}

			break;

		case R.id.play_books_topmenu_tv03: {

			this.switchPage(2, false);
			this.showFlingTip();

		}

			break;
		case R.id.play_explain_control: {
			String tip = null;
			// The explain-toggle tip is shown only on the first tap.
			if (prefs.getBoolean("hidden_explain_show_tip", true)) {
				final Resources resources = getResources();
				tip = resources.getString(R.string.show_explain_controll_tip);
				showPopup(tip, "我知道了");
				prefs.edit()
						.putBoolean("hidden_explain_show_tip", false).commit();
			}
			this.showExplain = !showExplain;
			prefs.edit()
					.putBoolean("show_explain", showExplain).commit();
			// The "new" badge is turned off for good once the toggle has been used.
			prefs.edit()
					.putBoolean("hidden_explain_new_tip02", false).commit();

			explainNewTip.setVisibility(View.GONE);

			updateExplainIcon();
			// The adapter refresh can move the list, so the first visible row is saved first and
			// then restored.
			int first = listView.getFirstVisiblePosition();
			listAdapter.notifyDataSetChanged();
			listView.setSelection(first);
			listAdapter.notifyDataSetChanged();
		}

			break;
		}

	}

	private void updateExplainIcon() {
		if (showExplain) {
			explainToggle
					.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			explainToggle
					.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_play_new);
		Log.v("info", "play activity create");

		// 保持屏幕常亮
		try {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mTelephonyManager.listen(phoneListener = new PhoneCallStateListener(this, (byte) 0),
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {

		}
		
		// Opened once with the application context and closed in onDestroy.
		if (wordStore == null) {
			wordStore = new WordDatabase();
			wordStore.open(getApplicationContext());
		}

		firstLoad = true;

		timeList = new ArrayList();
		sentenceList = new ArrayList();
		wordList = new ArrayList();
		phoneticList = new ArrayList();
		inDictFlags = new ArrayList();
		player = new AudioPlayer(this, handler);

		showExplain = prefs.getBoolean("show_explain", true);
		explainToggle = (ImageView) this
				.findViewById(R.id.play_explain_control);
		explainToggle.setOnClickListener(this);

		explainNewTip = (ImageView) this
				.findViewById(R.id.play_explain_control_new_iv);

		if (prefs.getBoolean("hidden_explain_new_tip02", true)) {
			explainNewTip.setVisibility(View.VISIBLE);
		}
		
		updateExplainIcon();

		nightMode = AppUtils.isNightMode(context);
		View main_layout = this.findViewById(R.id.play_layout);
		View main_book_topmenu = this
				.findViewById(R.id.play_books_topmenu_layout);
		View main_rb_menu = this.findViewById(R.id.play_bottombar_layout);

		// Chooses the colour set used by the tabs, the list and both dialogs; the ListView rows
		// read these fields through listAdapter.
		if (nightMode) {
			// 获取drawable，创建bitmap
			Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(srcBitmap);

			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			accentColor = getResources().getColor(R.color.dark_select_text_color);
			main_layout.setBackgroundColor(this.getResources().getColor(
					R.color.dark_bg_color));
			main_book_topmenu.setBackgroundColor(this.getResources().getColor(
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

			main_rb_menu.setBackgroundColor(this.getResources().getColor(
					R.color.dark_tab_normal_bg_color));

		} else {
			main_rb_menu.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
			Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line);
			lineDrawable = new BitmapDrawable(srcBitmap);

			selectTextColor = getResources().getColor(R.color.white);
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			accentColor = getResources().getColor(R.color.textgreen);
			main_layout.setBackgroundColor(this.getResources().getColor(
					R.color.commonbg_color));
			main_book_topmenu.setBackgroundColor(this.getResources().getColor(
					R.color.tab_normal_bg_color));
			tabTextColor = getResources().getColor(R.color.white);
			tabSelectTextColor = getResources().getColor(R.color.white);
			tabSelectBgColor = getResources().getColor(
					R.color.tab_select_bg_color);
			titleTextColor = getResources().getColor(R.color.black);
			explainColor = getResources().getColor(R.color.explain_color_day);
		}
		this.playMode = 0;
		seekBar = (MyPlaySeekbar) findViewById(R.id.play_seekbar);

		// Extras must be present. A missing termIndex or unitIndex reads as 0.
		Bundle bundle = this.getIntent().getExtras();
		this.termIndex = bundle.getInt("termIndex");
		this.unitIndex = bundle.getInt("unitIndex");
		this.unitName = bundle.getString("unitName");

		listAdapter = new PlayListAdapter(this);
		playPauseButton = (ImageView) this.findViewById(R.id.play_playorpause);
		nextButton = (Button) this.findViewById(R.id.play_next);
		prevButton = (Button) this.findViewById(R.id.play_pre);
		setButton = (ImageButton) this.findViewById(R.id.play_set);

		newWordTab = (TextView) this.findViewById(R.id.topbar_right_tv_newword);
		newWordTab.setText(Html.fromHtml("<u>" + "生词" + "</u>"));
		newWordTab.setOnClickListener(this);

		practiceTab = (TextView) this.findViewById(R.id.topbar_right_tv_practice);
		practiceTab.setText(Html.fromHtml("<u>" + "练习" + "</u>"));
		practiceTab.setOnClickListener(this);

		explainTab = (TextView) this.findViewById(R.id.topbar_right_tv_jiangjie);
		explainTab.setText(Html.fromHtml("<u>" + "讲解" + "</u>"));
		explainTab.setOnClickListener(this);

		newWordTab.setTextColor(this.selectTextColor);
		practiceTab.setTextColor(this.selectTextColor);
		explainTab.setTextColor(this.selectTextColor);

		menuTab1 = (TextView) this.findViewById(R.id.play_books_topmenu_tv01);
		menuTab2 = (TextView) this.findViewById(R.id.play_books_topmenu_tv02);
		menuTab3 = (TextView) this.findViewById(R.id.play_books_topmenu_tv03);

		menuTabs[0] = menuTab1;
		menuTabs[1] = menuTab2;
		menuTabs[2] = menuTab3;

		for (int i = 0; i < menuTabs.length; i++) {
			menuTabs[i].setOnClickListener(this);
		}

		LayoutInflater inflater = this.getLayoutInflater();
		View nv1 = inflater.inflate(R.layout.viewpager_lv, null);
		View nv2 = inflater.inflate(R.layout.viewpager_lv, null);
		View nv3 = inflater.inflate(R.layout.viewpager_lv, null);
		pageViews = new ArrayList();
		pageViews.add(nv1);
		pageViews.add(nv2);
		pageViews.add(nv3);

		pagerAdapter = new BooksPagerAdapter(this);
		pageChangeListener = new BooksPageChangeListener(this);
		// Resume starts disabled, and the first page is set before the listener is attached, so no
		// page-change callback fires for page 0.
		pageChangeListener.setResumeOnSelect(false);
		viewPager = (ViewPager) findViewById(R.id.play_viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pageChangeListener);

		this.setPlayIcon();
		this.setupTopBar(this.unitName);

		playPauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		setButton.setOnClickListener(this);

		this.applyTextSettings();
		this.playbackTime = 0L;

		// Highlights tab 0 to match playMode 0.
		this.selectTab(0);

		this.listView = ((ListView) ((View) this.pageViews.get(0))
				.findViewById(R.id.play_listview_item));

		this.playUnit(false);

	}

	/**
	 * The parameter hides the autoPlay field and is passed as the resume flag for the page switch;
	 * page 2 wraps to 0.
	 */
	public final void playNext(boolean autoPlay) {
		if (this.playMode == 2) {
			this.switchPage(0, autoPlay);
		} else {
			this.switchPage((this.playMode + 1), autoPlay);
		}
	}

	/**
	 * position must be a valid index into sentenceList, and in word mode also into
	 * wordList, phoneticList and inDictFlags. It is used as-is, without a bounds check. Returns
	 * the value from addNewWord.
	 */
	public final long addWordRecord(int position) {
		Lesson lesson = new Lesson();
		lesson.setTerm(termIndex);
		lesson.setUnit(unitIndex);

		// In word mode the stored explanation is the phonetic followed by the meaning, for example
		// "[ˈæpl]" + "n. fruit". Other modes store the whole joined line as the word.
		if (playMode == 0) {
			String word = (String) wordList.get(position);
			lesson.setWord(word);

			String phonetic = (String) phoneticList.get(position);
			String sentence = (String) sentenceList.get(position);
			boolean inDict = ((Boolean) inDictFlags.get(position));
			lesson.setExplain(phonetic + sentence);
			// Words with a dictionary entry are stored as "0" and all others as "1".
			lesson.setHaveMore(inDict ? "0" : "1");
		} else {
			String sentence = (String) sentenceList.get(position);
			lesson.setWord(sentence);
		}

		return wordStore.addNewWord(lesson);
	}

	@Override
	protected void onDestroy() {
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (wordStore != null) {
			wordStore.close();
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * Clears every tab before highlighting one; position must be 0 to 2.
	 */
	public final void selectTab(int position) {
		for (int i = 0; i < menuTabs.length; i++) {
			menuTabs[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			menuTabs[i].setTextColor(this.tabTextColor);
		}
		menuTabs[position].setBackgroundColor(this.tabSelectBgColor);
		menuTabs[position].setTextColor(this.tabSelectTextColor);
		updateExplainIcon();
	}

	/**
	 * Seeks 500 ms before the requested point, never below 0: 2000 goes to 1500 and 300 goes to 0.
	 * The icon is switched to the playing state, but the player is not resumed here.
	 */
	public final void seekTo(int progress) {
		this.setPauseIcon();
		int pos = progress - 500;
		if (pos < 0) {
			pos = 0;
		}
		this.player.seekTo(pos);
	}

	/**
	 * Both loaders clear timeList, so the timings always belong to the mode of the last call.
	 */
	public final ArrayList getSentences() {
		return (this.playMode == 0 ? this.loadWordList() : this
				.loadSentences());
	}

	/**
	 * Checks for null because onDestroy clears player; resumePlayer has no such check.
	 */
	public final void stopPlayer() {
		if (player != null) {
			this.setPlayIcon();
			player.pause();
		}
	}

	public final void resumePlayer() {
		this.setPauseIcon();
		player.resume();
	}

	/**
	 * Sets the tag to pauseTag, marking audio as playing for the next play/pause tap.
	 */
	private void setPauseIcon() {
		playPauseButton.setTag(pauseTag);
		playPauseButton
				.setImageResource(R.drawable.ic_pause_normal);
	}

	public final void setPlayIcon() {
		playPauseButton.setTag(playTag);
		playPauseButton
				.setImageResource(R.drawable.ic_play_normal);
	}

	/**
	 * Shown once: the "firstplay02" flag is written false after the first popup.
	 */
	public final void showPlayTip() {
		if (prefs.getBoolean("firstplay02", true)) {
			Resources resources = getResources();
			String string = resources.getString(R.string.playtip);
			showPopup(string, "我知道了");
			prefs.edit().putBoolean("firstplay02", false).commit();
		}
	}

	/**
	 * Uses the same preference keys as the settings dialog. Font 0 and 1 load asset fonts, other
	 * values give a null typeface, and the size defaults to 17.
	 */
	public final void applyTextSettings() {
		int textfont01 = prefs.getInt("textfont01", 0);
		if (textfont01 == 0) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (textfont01 == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		this.textSize = (prefs.getInt("textsize04", 17));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
