/*
 * Drives the version-0 unit player and the screens it opens under Robolectric. setUp builds a
 * fresh app through TextbookUnitTest.start, downloads unit 0 of module 0 and opens the player, and
 * each test then acts on the units and player fields. Taps go through click, which settles
 * afterwards. Download, progress and database work runs on other threads and reaches the UI only
 * when the main looper is idled after real time has passed. List rows are read through line, which
 * forces a layout first.
 */
package com.dormerel.highteach.second;

import static com.dormerel.highteach.App.dialogText;
import static com.dormerel.highteach.App.idle;
import static com.dormerel.highteach.App.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.PracticeDatabase;
import com.dormerel.highteach.model.UnitRecord;
import com.dormerel.highteach.practice.ExplainShowActivity;
import com.dormerel.highteach.practice.PracticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** 教材 tab, version 0: a downloaded unit in BooksPlayerActivityNew and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextbookPlayerTest {
	private UnitActivity units;
	/**
	 * The player under test; click, line and playing all read this field, so reassigning it in a
	 * test redirects every helper.
	 */
	private BooksPlayerActivityNew player;

	@Before
	public void setUp() throws Exception {
		// Every source the shadow media player loads reports a 60000 ms duration and a 0 ms
		// preparation delay, which is why idling 61000 ms later runs one page to its end.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		units = App.openModule(TextbookUnitTest.start(), 0, UnitActivity.class);
		TextbookUnitTest.download(units, 0);
		player = openPlayer();
	}

	/**
	 * Unit 0 is already on disk, so the tap starts the player instead of showing the size dialog;
	 * next picks up that started activity and settles it.
	 */
	private BooksPlayerActivityNew openPlayer() throws Exception {
		TextbookUnitTest.tapUnit(units, 0);
		return next(units);
	}

	/**
	 * Twenty rounds of 10 ms looper idling plus 50 ms of real sleep, about one second of wall
	 * time, so worker threads can post their results and the looper can run them.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			idle(10);
			Thread.sleep(50);
		}
	}

	private void click(int id) throws InterruptedException {
		player.findViewById(id).performClick();
		settle();
	}

	/**
	 * Measures and lays out the list at 1080 by 1920 so the adapter creates its row views; without
	 * a layout getChildAt finds no rows.
	 */
	private static ListView laidOut(ListView list) {
		list.measure(1080, 1920);
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	private TextView line(int row, int id) {
		return (TextView) laidOut(player.listView).getChildAt(row).findViewById(id);
	}

	private boolean playing() {
		return player.player.player.isPlaying();
	}

	private <T extends Activity> T next(Activity from) throws InterruptedException {
		T screen = App.next(from);
		settle();
		return screen;
	}

	@Test
	public void pagesPlaybackHighlightSeekAndPhoneCall() throws Exception {
		assertEquals("book  [bʊk]\nn. 书；书籍\nread  [riːd]\nv. 阅读；朗读\n", texts(player.listView));
		click(R.id.play_books_topmenu_tv02);
		assertTrue(texts(player.listView).startsWith("This is a placeholder for Book 1 Unit 1, Reading."));
		click(R.id.play_next);
		assertTrue(texts(player.listView).startsWith("This is a placeholder for Book 1 Unit 1, Using Language."));
		// Stepping back from the third page to the second sets playMode to 1, and the swipe to the
		// first page sets it to 0, so playMode follows the page index.
		click(R.id.play_pre);
		assertEquals(1, player.playMode);
		((ViewPager) player.findViewById(R.id.play_viewpager)).setCurrentItem(0);
		settle();
		assertEquals(0, player.playMode);

		click(R.id.play_playorpause);
		assertTrue(playing());
		// The clock moves 4.5 s, then the loop polls for up to about five seconds of real time,
		// since currentPosition is advanced by the progress thread rather than by the looper.
		idle(4500);
		for (int i = 0; i < 50 && player.currentPosition != 1; i++) {
			Thread.sleep(100);
			idle(10);
		}
		// The row being played takes accentColor, while row 0, already passed, is back to
		// normalTextColor.
		assertEquals(player.accentColor, line(1, R.id.item_textview_english).getCurrentTextColor());
		assertEquals(player.normalTextColor, line(0, R.id.item_textview_english).getCurrentTextColor());

		// Tapping row 0 seeks the media player to that row's start; after 100 ms of clock the
		// position must fall between 800 and 999 ms.
		player.listView.performItemClick(player.listView.getChildAt(0), 0, 0);
		idle(100);
		int at = player.player.player.getCurrentPosition();
		assertTrue("" + at, at >= 800 && at < 1000);

		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses playback and sets the button tag back to playTag.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		idle(10);
		assertFalse(playing());
		assertEquals(player.playTag, player.playPauseButton.getTag());
	}

	@Test
	public void explainToggleIsRememberedAndSettingsTakeEffect() throws Exception {
		click(R.id.play_books_topmenu_tv02);
		assertEquals(View.VISIBLE, line(0, R.id.item_textview_chinese).getVisibility());
		// Hiding the meanings is stored, since the player reopened below lists only the word
		// lines.
		click(R.id.play_explain_control);
		assertEquals(View.GONE, line(0, R.id.item_textview_chinese).getVisibility());
		player = openPlayer();
		assertEquals("book  [bʊk]\nread  [riːd]\n", texts(player.listView));

		click(R.id.play_set);
		assertEquals("字体一\n字体二\n系统字体\n小\n中\n大\n特大\n播完停止\n单页循环\n自动下一页\n不定时\n20分钟\n40分钟\n60分钟\n", App.choices()); // no speed group: this screen ignores it
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// By the listed order these pick 系统字体, 特大, 单页循环 and 20分钟; the checks below see them as a
		// null typeface, 21 sp text and a looping media player.
		for (int id : new int[] {R.id.playdialog_font03, R.id.playdialog_size04, R.id.playdialog_playstyle02, R.id.playdialog_time02}) {
			dialog.findViewById(id).performClick();
		}
		dialog.findViewById(R.id.playdialog_ok).performClick();
		settle();
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, player.getResources().getDisplayMetrics());
		assertEquals(size, line(0, R.id.item_textview_english).getTextSize(), 0.01);
		assertEquals(null, line(0, R.id.item_textview_english).getTypeface());
		assertTrue(player.player.player.isLooping());

		click(R.id.play_playorpause);
		// Passes through the unit as the progress thread reports them (first line, last line): 20 min of 14.3 s passes.
		int passes = 0;
		while (passes < 100 && !"定时停止".equals(ShadowToast.getTextOfLatestToast())) {
			player.player.sendProgress(1400);
			player.player.sendProgress(4400);
			idle(10);
			passes++;
		}
		// 83 passes make 1186.9 s, short of 20 minutes, and the 84th reaches 1201.2 s, so the
		// timer toast comes on that pass; the cap of 100 ends the loop if it never comes.
		assertEquals(84, passes);
		assertFalse(playing());

		click(R.id.play_set);
		// 自动下一页: when a page's 60 s of media ends, the player moves on to the next page and keeps
		// playing.
		ShadowDialog.getLatestDialog().findViewById(R.id.playdialog_playstyle03).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.playdialog_ok).performClick();
		click(R.id.play_playorpause);
		idle(61000);
		settle();
		assertEquals(1, player.playMode);
		assertTrue(playing());
	}

	/** Closing the player ends its watch on calls. */
	@Test
	public void closingThePlayerStopsWatchingCalls() throws Exception {
		TextbookUnitTest.tapUnit(units, 0);
		ActivityController<BooksPlayerActivityNew> screen = Robolectric.buildActivity(BooksPlayerActivityNew.class, shadowOf(units).getNextStartedActivity()).setup();
		TelephonyManager phone = (TelephonyManager) screen.get().getSystemService(Context.TELEPHONY_SERVICE);
		assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());
		screen.pause().stop().destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@Test
	public void dictionaryNewWordBookAndNewWordsScreen() throws Exception {
		line(0, R.id.item_textview_english);
		player.listView.getChildAt(0).findViewById(R.id.item_play_layout_more).performClick();
		assertTrue(dialogText(), dialogText().startsWith("book\n【释义】\nn. 书；书籍\n"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dictdialog_close).performClick();

		// The same long press twice: the first adds the word, the second reports it is already in
		// the new-word book, so the order of the toasts matters.
		for (String toast : new String[] {"添加成功", "生词本内已经有拉"}) {
			player.listView.getOnItemLongClickListener().onItemLongClick(player.listView, player.listView.getChildAt(0), 0, 0);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		click(R.id.topbar_right_tv_newword);
		NewWordsActivity words = next(player);
		ListView list = laidOut((ListView) words.findViewById(R.id.newword_listview));
		assertEquals("book  [bʊk]n. 书；书籍\n", texts(list));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals("确定要移除吗？\n确定\n取消\n", dialogText());
		App.ok();
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		// Rebuilding the screen from its intent reloads the list from storage; with its only word
		// removed, the empty tip shows.
		words = Robolectric.buildActivity(NewWordsActivity.class, words.getIntent()).setup().get();
		settle();
		assertEquals(View.VISIBLE, words.findViewById(R.id.newword_tip).getVisibility());
	}

	@Test
	public void practiceMarksAnswersAndKeepsTheWrongOne() throws Exception {
		click(R.id.topbar_right_tv_practice);
		PracticeActivity practice = next(player);
		assertEquals("题目精练（共2题）", App.title(practice));
		View[] questions = new View[2];
		for (int i = 0; i < 2; i++) {
			questions[i] = ((android.view.ViewGroup) practice.findViewById(R.id.activity_practice_content_layout)).getChildAt(i);
		}
		// Answers A to the first question and B to the second; the first is wrong, with B as the
		// right answer, and the second is right.
		questions[0].findViewById(R.id.item_practice_rb01).performClick();
		questions[1].findViewById(R.id.item_practice_rb02).performClick();
		assertEquals("回答错误，正确答案为：B", App.text(questions[0], R.id.item_practice_answer_result_tv));
		assertEquals("回答正确", App.text(questions[1], R.id.item_practice_answer_result_tv));
		assertTrue(texts(questions[0]).contains("go   ×\ngoes   √\n"));
		assertTrue(texts(questions[0]).contains("【说明】："));

		// Only the wrongly answered question is stored in the error book, read back with the
		// arguments 0 and 1.
		PracticeDatabase errorBook = new PracticeDatabase();
		errorBook.open(practice);
		java.util.ArrayList errors = errorBook.queryQuestionsByGroup(0, 1);
		assertEquals(1, errors.size());
		assertEquals("She ____ to school every day.", ((UnitRecord) errors.get(0)).getQuestion());
	}

	/** Text size and night mode as the settings dialog and the night popup store them. */
	@Test
	public void explanationShowsInTheChosenSizeAndTemplate() throws Exception {
		// The explanation page reads these prefs when it opens, which gives a 21px font and
		// #C8C8C8 text in its HTML.
		player.prefs.edit().putInt("textsize04", 21).putInt("night_day", 1).commit();
		click(R.id.topbar_right_tv_jiangjie);
		ExplainShowActivity explain = next(player);
		String page = shadowOf((WebView) explain.findViewById(R.id.explain_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<p>必修1 Unit 1 单元讲解</p>"));
		assertTrue(page, page.contains("body { font-size: 21px; color: #C8C8C8;"));
		assertEquals("Unit 1", App.title(explain));
	}
}
