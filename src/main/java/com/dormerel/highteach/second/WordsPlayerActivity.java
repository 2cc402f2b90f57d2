/*
 * Plays a unit's word recording and lists its words, reading both from the intent extras. onCreate
 * picks night or day colours, opens the word database, resolves the audio file and starts the
 * player, then hands word loading to a background thread. loadWordList fills the shared parallel
 * lists wordTimes, words, phonetics and inDictFlags from a raw resource and posts the meanings to
 * the handler as message 200. The play button's tag records whether audio is playing, and onClick
 * uses it to choose between startPlayback and pausePlayback. showWordDialog, addWordRecord and
 * seekToPosition are public entry points that act on one word, by its record, its index or its
 * time.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.app.Service;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.model.Lesson;
import com.dormerel.highteach.model.TextLabels;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.MyPlaySeekbar;
import com.dormerel.highteach.common.WordDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WordsPlayerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * explainControl is the explanation toggle; updateExplainIcon keeps its image matched to
	 * showExplain.
	 */
	private ImageView explainControl;
	private ImageView explainNewTip;

	MyPlaySeekbar seekBar;
	ViewFlipper flipper;
	ListView listView;
	private TextView newWordButton, practiceButton, explanationButton;
	private ImageButton settingsButton;
	ImageView playButton;
	WordsListAdapter adapter;
	/**
	 * textSize and typeface are set by loadTextSettings, which defaults to size 17 and the first
	 * font.
	 */
	int textSize;
	Typeface typeface;
	boolean nightMode;
	/**
	 * These colours are fixed once in onCreate from the night-mode choice; normalTextColor also
	 * colours the body text of the dictionary dialog.
	 */
	int normalTextColor, highlightColor, explainColor;
	private int selectTextColor, titleTextColor;
	private LinearLayout topMenuLayout;

	long playbackTime;
	/**
	 * The play button's tag is playTag while paused (the button offers play) and pauseTag while
	 * playing; onClick compares the tag against these strings.
	 */
	public String playTag = "play";
	public String pauseTag = "pause";
	int lastPosition;

	AudioPlayer player;
	PhoneStateListener phoneListener;
	private File audioFile;
	private String audioPath;
	private int termAddValue;
	private int wordRawId;
	private int unitIndex, termIndex;

	/**
	 * wordTimes, words, phonetics and inDictFlags grow in step during loading, so one list
	 * position names one word across all of them; addWordRecord also reads notes at that same
	 * position.
	 */
	ArrayList wordTimes;
	ArrayList words;
	ArrayList notes;
	ArrayList phonetics;
	ArrayList inDictFlags;
	private String unitName;
	WordDatabase database;

	boolean autoPlay = true;
	/**
	 * Built with this activity; it receives the meanings list as message 200 once loading
	 * finishes.
	 */
	Handler handler = new PlayerHandler(this);
	int flipIndex;
	boolean wasPlaying;
	boolean showExplain;
	/**
	 * Taken from the extras: 2 selects the plain "*" line format in loadWordList, and any other
	 * value selects the character-shifted format read by loadWordsFromRaw.
	 */
	private int termTag;

	Drawable lineDrawable = null;

	/**
	 * Converts "mm:ss.xx" to milliseconds, treating the part after '.' as hundredths and
	 * subtracting 200. For "01:02.50": 2*1000 + 1*60000 + 50*10 - 200 = 62300. Both ':' and '.'
	 * must be present and every part numeric, else substring or Integer.valueOf throws.
	 */
	private static int parseTimestamp(String timestamp) {
		int mh = timestamp.indexOf(":");
		int se = timestamp.indexOf(".");
		int mm = Integer.valueOf(timestamp.substring(0, mh));
		int ss = Integer.valueOf(timestamp.substring(mh + 1, se));
		int ms = Integer.valueOf(timestamp.substring(se + 1));
		return 1000 * ss + 1000 * 60 * mm + ms * 10 - 200;
	}

	private void updateExplainIcon() {
		if (showExplain) {
			explainControl
					.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			explainControl
					.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	/**
	 * Each raw line is decoded first, then split. A leading [stamp] goes to wordTimes. The rest is
	 * "word [phonetic] meaning", "word#meaning" or just "word". The four lists grow in step, so
	 * one index selects a word's time, text, phonetic and dictionary flag. Meanings travel to the
	 * handler as message 200.
	 */
	@SuppressWarnings("unchecked")
	private void loadWordsFromRaw() {
		// Meanings are gathered locally, not in a field, and leave this method only inside the
		// handler message.
		ArrayList explains = new ArrayList();

		if (null != wordTimes) {
			wordTimes.clear();
		}

		if (null != words) {
			words.clear();
		}
		boolean phoneticsLoaded = phonetics.size() != 0 ? true : false;

		InputStream is = getResources().openRawResource(wordRawId);
		InputStreamReader isr = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch does not fire in
			// practice.
			isr = new InputStreamReader(is, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		try {
			String strTemp;
			while (null != (strTemp = br.readLine())) {
				// Every character is shifted before any parsing, so the bracket and '#' searches
				// below see the shifted text, not the stored characters.
				strTemp = decodeLine(strTemp);
				Log.v("info", strTemp);
				// The first '[' and ']' bound the time stamp; a line without them makes substring
				// throw, which the IOException handler does not catch, so the load ends there.
				int leftTimeIndex = strTemp.indexOf("[");
				int rightTimeIndex = strTemp.indexOf("]");
				String timestamp = strTemp.substring(leftTimeIndex + 1,
						rightTimeIndex);
				int wordTime = parseTimestamp(timestamp);

				// The time is added before the word text is parsed, keeping it at the same index
				// as the word added below.
				wordTimes.add(wordTime);

				strTemp = strTemp.substring(rightTimeIndex + 1);
				String phonetic = "";
				String cn = "";
				String word = "";
				// Once the stamp is cut off, a second bracket pair marks the phonetic, which keeps
				// its brackets. Example: "apple [x] fruit" gives word "apple", phonetic "[x]" and
				// meaning " fruit", with the meaning left untrimmed.
				int leftPhLider = strTemp.indexOf("[");
				int rightPhLider = strTemp.indexOf("]");
				if (-1 != leftPhLider) {
					word = strTemp.substring(0, leftPhLider).trim();
					phonetic = strTemp.substring(leftPhLider,
							rightPhLider + 1);
					cn = strTemp.substring(rightPhLider + 1);
				} else {
					// Without a phonetic, '#' separates word and meaning, so "apple#fruit" gives
					// "apple" and "fruit"; with neither marker the whole untrimmed remainder is
					// the word, and phonetic and meaning stay empty strings.
					int hashIndex = strTemp.indexOf("#");
					if (hashIndex != -1) {
						word = strTemp.substring(0, hashIndex).trim();
						cn = strTemp.substring(hashIndex + 1);
					} else if (hashIndex == -1) {
						word = strTemp;
					}
				}
				words.add(word);
				// An empty string is added when no bracket was found, so phonetics keeps one entry
				// per word.
				phonetics.add(phonetic);

				explains.add(cn);
				boolean hasWord = false;
				// A failed lookup counts the word as having no entry rather than stopping the load.
				try {
					hasWord = database.hasWord(word);
				} catch (Exception e) {
				}
				inDictFlags.add(hasWord);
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
		handler.obtainMessage(200, explains).sendToTarget();
	}

	/**
	 * Maps each character to the one before it by decrementing its UTF-16 value, so a backslash
	 * becomes '[' and '^' becomes ']'; this is why the stamp and phonetic brackets are searched
	 * for only after this call.
	 */
	private static String decodeLine(String strTemp) {
		StringBuffer sb = new StringBuffer();
		char[] ch = strTemp.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			c--;
			sb.append(c + "");
		}
		return sb.toString();
	}

	/**
	 * Must run after onCreate has built the adapter; the click and long-click listeners are both
	 * built with this activity.
	 */
	public final void setupListView(ListView listView) {
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new WordItemClickListener(this));
		listView.setOnItemLongClickListener(new WordItemLongClickListener(this));
	}

	/**
	 * Fills a new dictionary dialog from one TextLabels record and colours it for the current
	 * theme. The memory note, forms, phrases and example sections each hide their text, title and
	 * divider when the value is null or too short.
	 */
	public final void showWordDialog(TextLabels word) {
		View dictView = (LayoutInflater.from(this).inflate(R.layout.dialog_dict,
				null));
		Dialog dictDialog = new Dialog(context, R.style.commondialog);
		Button dictDialogClose = ((Button) dictView
				.findViewById(R.id.dictdialog_close));
		dictDialogClose.setOnClickListener(new DismissTimerDialogListener(this,
				dictDialog));
		TextView englishText = ((TextView) dictView
				.findViewById(R.id.dialog_english));
		TextView chineseText = ((TextView) dictView
				.findViewById(R.id.dialog_chinese));
		TextView rememberText = ((TextView) dictView
				.findViewById(R.id.dialog_remember));
		TextView formText = ((TextView) dictView
				.findViewById(R.id.dialog_form));
		TextView phraseText = ((TextView) dictView
				.findViewById(R.id.dialog_phrase));
		TextView exampleText = ((TextView) dictView
				.findViewById(R.id.dialog_example));
		chineseText.setTextColor(this.normalTextColor);
		rememberText.setTextColor(this.normalTextColor);
		formText.setTextColor(this.normalTextColor);
		phraseText.setTextColor(this.normalTextColor);
		exampleText.setTextColor(this.normalTextColor);
		TextView chineseTitle = ((TextView) dictView
				.findViewById(R.id.dialog_chinese_title));
		TextView rememberTitle = ((TextView) dictView
				.findViewById(R.id.dialog_title01));
		TextView formTitle = ((TextView) dictView
				.findViewById(R.id.dialog_title02));
		TextView phraseTitle = ((TextView) dictView
				.findViewById(R.id.dialog_title03));
		TextView exampleTitle = ((TextView) dictView
				.findViewById(R.id.dialog_title04));
		englishText.setTextColor(titleTextColor);
		chineseTitle.setTextColor(titleTextColor);
		rememberTitle.setTextColor(titleTextColor);
		formTitle.setTextColor(titleTextColor);
		phraseTitle.setTextColor(titleTextColor);
		exampleTitle.setTextColor(titleTextColor);
		ImageView line01 = ((ImageView) dictView
				.findViewById(R.id.dialog_dict_line01));
		ImageView line02 = ((ImageView) dictView
				.findViewById(R.id.dialog_dict_line02));
		ImageView line03 = ((ImageView) dictView
				.findViewById(R.id.dialog_dict_line03));
		ImageView line04 = ((ImageView) dictView
				.findViewById(R.id.dialog_dict_line04));
		View layout_content = dictView.findViewById(R.id.dialog_content_layout);
		RelativeLayout layout_bottom = ((RelativeLayout) dictView
				.findViewById(R.id.dictdialog_bottomlayout));
		layout_bottom.setBackgroundColor(context.getResources().getColor(
				R.color.btn_press_night));
		if (AppUtils.isNightMode(context)) {
			layout_content.setBackgroundColor(context.getResources().getColor(
					R.color.dark_bg_color));
			layout_bottom.setBackgroundColor(context.getResources().getColor(
					R.color.btn_press_night));
			dictDialogClose
					.setBackgroundResource(R.drawable.btn_grey_black_selector);
		} else {
			layout_content.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			layout_bottom.setBackgroundColor(context.getResources().getColor(
					R.color.bottom_bar_bg_color));
			dictDialogClose
					.setBackgroundResource(R.drawable.btn_word_more_selector);
		}

		englishText.setText(word.getEnglish());
		chineseText.setText(word.getChinese() == null ? "" : word
				.getChinese());

		String remember = word.getRemember();
		// remember and phrase need at least 2 characters, and form and example need more than 1,
		// which is the same threshold; a null or one-character value hides its section.
		if (remember != null && remember.length() >= 2) {
			rememberText.setText(word.getRemember());
		} else {
			rememberText.setVisibility(View.GONE);
			rememberTitle.setVisibility(View.GONE);
			line01.setVisibility(View.GONE);
		}
		String form = word.getForm();
		if (form != null && form.length() > 1) {
			// Tokens are joined without spaces and a line break follows every second one, so "a b
			// c d" becomes "ab", a newline, "cd" and another newline.
			String[] temp = form.split(" ");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.length; i++) {
				sb.append(temp[i]);
				if (i % 2 == 1) {
					sb.append("\n");
				}
			}
			formText.setText(sb.toString());
		} else {
			formText.setVisibility(View.GONE);
			formTitle.setVisibility(View.GONE);
			line02.setVisibility(View.GONE);
		}

		String phrase = word.getPhrase();
		if (phrase != null && phrase.length() >= 2) {
			phraseText.setText(word.getPhrase());
		} else {
			phraseText.setVisibility(View.GONE);
			phraseTitle.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
		}
		String example = word.getExample();
		if (example != null && example.length() > 1) {
			// The text is split once, after the first '.', so "Go. Now." shows "Go." and " Now."
			// on two lines; a text with no '.' is shown unchanged.
			int index = example.indexOf(".");
			if (index == -1) {
				exampleText.setText(example);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(example.substring(0, index + 1)).append("\n")
						.append(example.substring(index + 1));
				exampleText.setText(sb.toString());
			}
		} else {
			exampleText.setVisibility(View.GONE);
			exampleTitle.setVisibility(View.GONE);
			line04.setVisibility(View.GONE);
		}
		// A new dialog is created on each call, and the close button's listener holds this
		// instance.
		dictDialog.setContentView(dictView);
		dictDialog.show();
	}

	/**
	 * Builds a new-word record: the term is termIndex plus termAddValue, explain is phonetic plus
	 * note, and haveMore is "0" when the word was already in the database, else "1". position must be valid
	 * in words, phonetics, notes and inDictFlags.
	 */
	public final long addWordRecord(int position) {
		Lesson record = new Lesson();
		record.setTerm(termIndex + termAddValue);
		record.setUnit(unitIndex);
		record.setWord((String) words.get(position));
		record.setExplain((String) phonetics.get(position)
				+ (String) notes.get(position));
		record.setHaveMore(((Boolean) inDictFlags.get(position)).booleanValue() ? "0"
				: "1");
		return database.addNewWord(record);
	}

	/**
	 * position is in milliseconds, like wordTimes. Playback starts 300 ms earlier, clamped at 0,
	 * so 1000 seeks to 700 and 200 seeks to 0. With no audio file only a toast appears and the
	 * button keeps its state.
	 */
	public final void seekToPosition(int position) {
		if (!audioFile.exists()) {
			showToast("该单元暂无配音");
			return;
		}
		showPauseButton();
		player.seekTo(position - 300 >= 0 ? (position - 300) : 0);
	}

	@SuppressWarnings("unchecked")
	public final void loadWordList() {
		if (termTag == 2) {
			ArrayList meanings = new ArrayList();
			long time = System.currentTimeMillis();
			if (null != wordTimes) {
				wordTimes.clear();
			}

			if (null != words) {
				words.clear();
			}
			// True when phonetics already holds entries from an earlier load; in that case no
			// phonetic is appended again and the existing entries are used by index.
			boolean phoneticsLoaded = phonetics.size() != 0 ? true : false;

			InputStream is = getResources().openRawResource(wordRawId);
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(is, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			BufferedReader br = new BufferedReader(isr);
			try {
				String strTemp;
				// Unlike loadWordsFromRaw, lines are parsed as stored, with no decodeLine step.
				while (null != (strTemp = br.readLine())) {
					int leftTimeIndex = strTemp.indexOf("[");
					int rightTimeIndex = strTemp.indexOf("]");
					String timestamp = strTemp.substring(leftTimeIndex + 1,
							rightTimeIndex);
					int wordTime = parseTimestamp(timestamp);

					wordTimes.add(wordTime);

					strTemp = strTemp.substring(rightTimeIndex + 1);
					String phonetic = "";
					String cn = "";
					String word = "";
					// The word ends at the first '*', so "apple*fruit" gives word "apple"; with no
					// '*' the whole untrimmed remainder is the word.
					int leftStarIndex = strTemp.indexOf("*");
					if (leftStarIndex != -1) {
						word = strTemp.substring(0, leftStarIndex).trim();
					} else {
						word = strTemp;
					}
					words.add(word);
					int leftPhLider = strTemp.indexOf("[");
					int rightPhLider = strTemp.indexOf("]");
					// This lookup is not wrapped in a try, so a runtime exception from hasWord
					// leaves the method without posting the meanings.
					inDictFlags.add(database.hasWord(word));

					// 包含音标
					if (-1 != leftPhLider && leftPhLider != leftTimeIndex) {
						cn = strTemp.substring(rightPhLider + 1);
						meanings.add(cn);
						if (!phoneticsLoaded) {
							phonetic = strTemp.substring(leftPhLider,
									rightPhLider + 1);
							phonetics.add(phonetic);
						}
					} else {
						if (!phoneticsLoaded) {
							phonetics.add(phonetic);
						}
						// Without a phonetic, the meaning is the text after the first '*', or the
						// whole remainder when there is no '*'; in that case replace finds nothing
						// to remove.
						if (leftStarIndex != -1) {
							meanings.add(strTemp.substring(leftStarIndex + 1));
						} else {
							meanings.add(strTemp.replace("*", ""));
						}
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
			// Logs the load time in milliseconds at error level.
			Log.e("info",
					(System.currentTimeMillis() - time) + "---------------------------------------");
			handler.obtainMessage(200, meanings).sendToTarget();
		} else {
			if (termTag == 0) {
			}
			// Any termTag other than 2, including 0, takes the shifted-format path.
			loadWordsFromRaw();
		}
	}

	/**
	 * player is null after onDestroy, so the call then does nothing and leaves the icon as it is.
	 */
	public final void pausePlayback() {
		if (null != player) {
			showPlayButton();
			player.pause();
		}
	}

	/**
	 * onCreate hands the file to the player only when it exists, which matches this check.
	 */
	public final void startPlayback() {
		if (!audioFile.exists()) {
			showToast("该单元暂无配音");
			return;
		}
		showPauseButton();
		player.resume();
	}

	private void showPauseButton() {
		playButton.setTag(pauseTag);
		playButton.setImageResource(R.drawable.pause_selector);
	}

	public final void showPlayButton() {
		playButton.setTag(playTag);
		playButton.setImageResource(R.drawable.play_selector);
	}

	public final void showPlayTip() {
		// The tip appears once: the flag is written false right after it first shows and is
		// committed synchronously.
		if (prefs.getBoolean("firstplay02", true)) {
			CharSequence message = getResources().getString(
					R.string.playtip_other);
			showPopup(message, "我知道了");
			prefs.edit().putBoolean("firstplay02", false).commit();
		}
	}

	/**
	 * Font index 0 loads segoeui, 1 loads genar, and any other value leaves typeface null;
	 * textSize defaults to 17 when never set, matching the settings dialog's default.
	 */
	public final void loadTextSettings() {
		int index = prefs.getInt("textfont01", 0);
		if (index == 0) {
			typeface = Typeface.createFromAsset(getAssets(),
					"font/segoeui.ttf");
		} else {
			if (index == 1) {
				typeface = Typeface.createFromAsset(getAssets(),
						"font/genar.TTF");
			} else {
				typeface = null;
			}
		}
		this.textSize = prefs.getInt("textsize04", 17);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The tag, not the player, decides: playTag means paused, so a click starts playback.
			if (playButton.getTag().toString().equals(playTag)) {
				startPlayback();
			} else {
				pausePlayback();
			}
			break;
		case R.id.play_set:
			// wasPlaying must be read before pausePlayback, which sets the tag to playTag whenever
			// the player exists.
			if (playButton.getTag().toString().equals(pauseTag)) {
				wasPlaying = true;
			} else {
				wasPlaying = false;
			}
			pausePlayback();

			View settingsView = this.getLayoutInflater().inflate(
					R.layout.dialog_examset, null);
			final Dialog settingsDialog = new Dialog(context,
					R.style.commondialog);
			Button okButton = ((Button) settingsView
					.findViewById(R.id.playdialog_ok));
			Button cancelButton = ((Button) settingsView
					.findViewById(R.id.playdialog_cancel));
			View contentLayout = settingsView.findViewById(R.id.dialog_content_layout);
			View bottomLayout = settingsView.findViewById(R.id.playdialog_bottom);
			ImageView rowLine = (ImageView) settingsView
					.findViewById(R.id.playdialog_row_line);
			// Uses the nightMode field captured in onCreate, and null-checks each view before
			// theming it.
			if (this.nightMode) {
				if (contentLayout != null)
					contentLayout.setBackgroundColor(context.getResources().getColor(
							R.color.dark_bg_color));
				if (bottomLayout != null)
					bottomLayout.setBackgroundColor(context.getResources().getColor(
							R.color.btn_press_night));
				if (okButton != null)
					okButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
				if (cancelButton != null)
					cancelButton
							.setBackgroundResource(R.drawable.btn_grey_black_selector);
				if (rowLine != null)
					rowLine.setBackgroundColor(context.getResources().getColor(
							R.color.black));
			} else {
				if (contentLayout != null)
					contentLayout.setBackgroundColor(context.getResources().getColor(
							R.color.white));
				if (bottomLayout != null)
					bottomLayout.setBackgroundColor(context.getResources().getColor(
							R.color.bottom_bar_bg_color));
				if (okButton != null)
					okButton.setBackgroundResource(R.drawable.btn_word_more_selector);
				if (cancelButton != null)
					cancelButton
							.setBackgroundResource(R.drawable.btn_word_more_selector);
				if (rowLine != null)
					rowLine.setBackgroundColor(context.getResources().getColor(
							R.color.line_grey_color));
			}
			// Each radio group checks the option matching the stored preference, with fallbacks: a
			// font index other than 0 or 1 selects the third font, a size other than 15, 17 or 19
			// the fourth size, a play type other than 0 or 1 the third style, and a timer other
			// than -1, 20 or 40 the fourth option.
			RadioButton fontRadio;
			int fontIndex = prefs.getInt("textfont01", 0);
			if (fontIndex == 0) {
				fontRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_font01));
			} else if (fontIndex == 1) {
				fontRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_font02));
			} else {
				fontRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_font03));
			}
			RadioButton sizeRadio;
			int sizeIndex = prefs.getInt("textsize04", 17);
			if (sizeIndex == 15) {
				sizeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_size01));
			} else if (sizeIndex == 17) {
				sizeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_size02));
			} else if (sizeIndex == 19) {
				sizeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_size03));
			} else {
				sizeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_size04));
			}
			RadioButton playRadio;
			int playType = prefs.getInt("playexam", 0);
			if (playType == 0) {
				playRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_playstyle01));
			} else if (playType == 1) {
				playRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_playstyle02));
			} else {
				playRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_playstyle03));
			}
			RadioButton timeRadio;
			int timeValue = prefs.getInt("play_time", -1);
			if (timeValue == -1) {
				timeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_time01));
			} else if (timeValue == 20) {
				timeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_time02));
			} else if (timeValue == 40) {
				timeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_time03));
			} else {
				timeRadio = ((RadioButton) settingsView
						.findViewById(R.id.playdialog_time04));
			}
			// The OK listener receives settingsView and the dialog; the cancel listener receives
			// only the dialog.
			okButton.setOnClickListener(new PlaySettingsClickListener(this,
					settingsView, settingsDialog));
			cancelButton.setOnClickListener(new DismissPlayDialogListener(this,
					settingsDialog));

			fontRadio.setChecked(true);
			playRadio.setChecked(true);
			sizeRadio.setChecked(true);
			timeRadio.setChecked(true);

			settingsDialog.setContentView(settingsView);
			settingsDialog.show();
			break;
		case R.id.topbar_right_tv_newword:
			pausePlayback();
			Bundle bundle = new Bundle();
			// The term is offset by termAddValue, the same value addWordRecord stores, so both use
			// one term numbering.
			bundle.putInt("termIndex", termIndex + termAddValue);
			bundle.putInt("unitIndex", unitIndex);
			startActivityWith(bundle, NewWordsActivity.class);
			break;
		case R.id.play_explain_control:
			// The explanation tip shows only on the first toggle ever.
			if (prefs.getBoolean("hidden_explain_show_tip", true)) {
				showPopup(getResources().getString(
						R.string.show_explain_controll_tip), "我知道了");
				prefs.edit().putBoolean("hidden_explain_show_tip", false)
						.commit();
			}
			// The toggle is persisted, and the "new" marker is cleared for good once the control
			// has been used.
			showExplain = !showExplain;

			prefs.edit().putBoolean("show_explain", showExplain).commit();
			prefs.edit().putBoolean("hidden_explain_new_tip02", false)
					.commit();
			explainNewTip.setVisibility(View.GONE);
			updateExplainIcon();
			// The first visible row is captured before the refresh and restored with setSelection,
			// so the list comes back to the same first row.
			int index = listView.getFirstVisiblePosition();
			adapter.notifyDataSetChanged();
			listView.setSelection(index);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// Keeps the screen on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Any failure to register for call-state changes is swallowed, so the screen still works
		// without call-state updates.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener = new CallStateListener(this, (byte) 0),
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}
		// Opened once with the application context and closed in onDestroy.
		if (database == null) {
			database = new WordDatabase();
			database.open(getApplicationContext());
		}

		nightMode = AppUtils.isNightMode(context);
		View rootView = findViewById(R.id.play_layout);
		View bottomView = findViewById(R.id.play_bottombar_layout);
		// Colours and the divider bitmap are fixed here for the activity's life; showWordDialog
		// and the settings dialog read them later.
		if (nightMode) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bitmap);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			highlightColor = getResources().getColor(
					R.color.dark_select_text_color);
			rootView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			titleTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			explainColor = getResources().getColor(
					R.color.explain_color_night);
			bottomView.setBackgroundColor(getResources().getColor(
					R.color.dark_tab_normal_bg_color));
		} else {
			bottomView.setBackgroundColor(getResources().getColor(
					R.color.bottom_bar_bg_color));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line);
			lineDrawable = new BitmapDrawable(bitmap);
			selectTextColor = getResources().getColor(R.color.white);
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			highlightColor = getResources().getColor(R.color.textgreen);
			rootView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
			titleTextColor = getResources().getColor(R.color.black);
			explainColor = getResources().getColor(R.color.explain_color_day);
		}
		// The player and the lists must exist before the loader thread starts below, because
		// loading fills these lists.
		player = new AudioPlayer(this, handler);
		wordTimes = new ArrayList();
		notes = new ArrayList();
		words = new ArrayList();
		phonetics = new ArrayList();
		inDictFlags = new ArrayList();
		flipper = (ViewFlipper) findViewById(R.id.play_flipper);
		flipIndex = 0;
		seekBar = (MyPlaySeekbar) findViewById(R.id.play_seekbar);
		showExplain = prefs.getBoolean("show_explain", true);
		explainControl = (ImageView) findViewById(R.id.play_explain_control);
		explainControl.setOnClickListener(this);
		explainNewTip = (ImageView) findViewById(R.id.play_explain_control_new_iv);
		if(prefs.getBoolean("hidden_explain_new_tip02", true)){
			explainNewTip.setVisibility(View.VISIBLE);
		}
		updateExplainIcon();
		Bundle bundle = this.getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");
		unitName = bundle.getString("unitName");
		// The ".pep" file wins when it is present; otherwise the ".mp3" path is used without
		// checking it, and later audioFile.exists() checks decide whether playback is allowed.
		String path = getIntent().getExtras().getString("wordPath") + ".pep";
		if (new File(path).exists()) {
			audioPath = path;
		} else {
			path = getIntent().getExtras().getString("wordPath") + ".mp3";
			audioPath = path;
		}
		termAddValue = getIntent().getExtras().getInt("termAddValue");
		wordRawId = bundle.getInt("wordRawId");
		termTag = bundle.getInt("termTag");
		this.adapter = new WordsListAdapter(this);

		this.playButton = (ImageView) findViewById(R.id.play_playorpause);
		this.settingsButton = (ImageButton) findViewById(R.id.play_set);
		this.newWordButton = (TextView) findViewById(R.id.topbar_right_tv_newword);
		newWordButton.setText(Html.fromHtml("<u>生词</u>"));
		this.newWordButton.setOnClickListener(this);
		this.newWordButton.setTextColor(selectTextColor);
		this.practiceButton = (TextView) findViewById(R.id.topbar_right_tv_practice);
		practiceButton.setVisibility(View.GONE);
		explanationButton = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
		explanationButton.setVisibility(View.GONE);
		ImageView ivRowLine = (ImageView) findViewById(R.id.topbar_right_iv_row02);
		ivRowLine.setVisibility(View.GONE);

		topMenuLayout = (LinearLayout) findViewById(R.id.play_books_topmenu_layout);
		topMenuLayout.setVisibility(View.GONE);
		showPlayButton();
		this.setupTopBar(unitName);

		this.playButton.setOnClickListener(this);
		this.settingsButton.setOnClickListener(this);

		playbackTime = 0L;
		audioFile = new File(audioPath);

		final int playExam = prefs.getInt("playexam", 0);
		// Play type 1 means looping; the file is handed to the player only when it exists.
		final boolean isRepeat = (playExam == 1 ? true : false);
		if (audioFile.exists()) { 
			player.playFileWithLooping(audioPath, isRepeat);
		}
		lastPosition = 0;

		// The loading indicator goes up before the thread starts; the thread runs
		// LoadWordsRunnable with this activity.
		this.showLoading("文件读取中，请稍候...");
		new Thread(new LoadWordsRunnable(this)).start();
	}

	@Override
	protected void onDestroy() {
		// Call-state updates are stopped first; phoneListener is null only when registration never
		// reached the assignment.
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (database != null) {
			database.close();
		}
		if (null != this.player) {
			this.player.release();
			// Nulling player after release makes later pausePlayback calls do nothing.
			player = null;
		}
		super.onDestroy();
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
