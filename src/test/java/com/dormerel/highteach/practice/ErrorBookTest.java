/*
 * Checks the two error books and the recycle bin, reusing TopicPracticeTest's tile, drill and book
 * helpers. setUp deletes the practice database so the start installs it fresh, which gives every
 * test empty books. wrongDrill opens a topic tile's list, opens one row's drill and taps the same
 * option on every question, so each question with a different answer is filed as an error. The
 * tests then open the books through home tiles 13 (教材) and 14 (专题) and move questions between a
 * book and the bin with confirmed long presses.
 */
package com.dormerel.highteach.practice;

import static com.dormerel.highteach.practice.TopicPracticeTest.book;
import static com.dormerel.highteach.practice.TopicPracticeTest.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 错题集 教材 / 专题 and the recycle bin: error 1 = in the book, 2 = in the bin. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		new File(Constants.wordsPath, "highteach_practice.db").delete(); // the start installs it anew
		home = App.start();
	}

	/**
	 * Clicks the option with id rb in every child of the layout. The layout holds one child per
	 * question.
	 */
	private static void answer(LinearLayout items, int rb) {
		for (int i = 0; i < items.getChildCount(); i++) {
			items.getChildAt(i).findViewById(rb).performClick();
		}
	}

	/**
	 * A long press only asks for confirmation; App.ok presses OK to carry out the move or the
	 * restore.
	 */
	private static void longPressAndConfirm(View item) {
		item.performLongClick();
		App.ok();
	}

	/**
	 * tileIndex picks the 专项 tile and row picks the drill row in its list. The answered question
	 * rows are returned so callers can inspect the results.
	 */
	private LinearLayout wrongDrill(int tileIndex, int row, int rb) throws Exception {
		ExplainUnitActivity list = Robolectric.buildActivity(ExplainUnitActivity.class, tile(home, tileIndex)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.unit_listview);
		// Builds the row's view from the adapter and clicks it as the ListView would, which starts
		// the drill.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
		LinearLayout items = (LinearLayout) TopicPracticeTest.drill(shadowOf(list).getNextStartedActivity()).findViewById(R.id.activity_practice_content_layout);
		answer(items, rb);
		return items;
	}

	@Test
	public void errorBookMovesQuestionsToTheRecycleBinAndBack() throws Exception {
		wrongDrill(2, 0, R.id.item_practice_rb04); // 单项选择 练习1: both answers are B
		ActivityController<PracticeErrorActivity> screen = Robolectric.buildActivity(PracticeErrorActivity.class, tile(home, 14)).setup();
		PracticeErrorActivity book = screen.get();
		// Both questions were answered with the fourth option while B is right, so the 专题 book
		// lists 2. The test waits because the book fills in after setup.
		App.until(() -> App.title(book).equals("专题部分错题（共2题）"));
		assertEquals("[来自单项选择  第1单元]", App.text(book.contentLayout.getChildAt(0), R.id.item_practice_from));
		// Kept so the test can later check that the bin shows this same question.
		String first = App.text(book.contentLayout.getChildAt(0), R.id.item_practice_question);

		// Moves the first question to the bin, leaving one question in the book, and that question
		// can still be answered; its answer is B, option rb02.
		longPressAndConfirm(book.contentLayout.getChildAt(0));
		assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, book.contentLayout.getChildCount());
		View second = book.contentLayout.getChildAt(0);
		second.findViewById(R.id.item_practice_rb02).performClick(); // answering works as in practice
		assertEquals("回答正确", App.text(second, R.id.item_practice_answer_result_tv));

		book.findViewById(R.id.topbar_right_btn).performClick(); // 回收站
		// App.next builds the activity the book just started.
		PracticeErrorRecycleActivity bin = App.next(book);
		App.until(() -> App.title(bin).equals("回收站（共1题）"));
		assertEquals(first, App.text(bin.contentLayout.getChildAt(0), R.id.item_practice_question));
		longPressAndConfirm(bin.contentLayout.getChildAt(0));
		assertEquals("还原成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bin.contentLayout.getChildCount());

		// Pausing and resuming the book makes it load again. Waiting for a count other than 1
		// avoids reading the list before the reload finishes, and the restored question then
		// brings it back to 2.
		screen.pause().resume(); // back in the error book, which loads again
		App.until(() -> book.contentLayout.getChildCount() != 1);
		assertEquals(2, book.contentLayout.getChildCount());
		book.findViewById(R.id.topbar_right_btn).performClick();
		PracticeErrorRecycleActivity empty = App.next(book);
		// Once the only binned question is restored, a freshly opened bin reports 0 and shows its
		// empty tip in the nodata view.
		App.until(() -> App.title(empty).equals("回收站（共0题）"));
		assertEquals(empty.getString(R.string.no_recycle_tip), App.text(empty.getWindow().getDecorView(), R.id.nodata_tv));
	}

	@Test
	public void binAnswersTheRightQuestionAfterAnEarlierOneIsRestored() throws Exception {
		wrongDrill(2, 0, R.id.item_practice_rb04); // 单项选择 练习1: both answers are B
		PracticeErrorActivity book = TopicPracticeTest.book(home, 14);
		// Each move takes whatever is the first row at that moment, so two presses send both
		// questions to the bin.
		longPressAndConfirm(book.contentLayout.getChildAt(0));
		longPressAndConfirm(book.contentLayout.getChildAt(0));
		book.findViewById(R.id.topbar_right_btn).performClick(); // 回收站
		PracticeErrorRecycleActivity bin = App.next(book);
		App.until(() -> App.title(bin).equals("回收站（共2题）"));
		// Restoring the first binned question moves the other one to position 0. Answering it with
		// B must be judged against that question's own answer, so rows and stored questions stay
		// matched after the removal.
		longPressAndConfirm(bin.contentLayout.getChildAt(0));
		View last = bin.contentLayout.getChildAt(0);
		last.findViewById(R.id.item_practice_rb02).performClick();
		assertEquals("回答正确", App.text(last, R.id.item_practice_answer_result_tv));
	}

	@Test
	public void textbookAndTopicErrorsGoToTheirOwnBookInEveryVersion() throws Exception {
		// A textbook unit's drill, opened with the extras the textbook player gives it (必修2, Unit 3).
		Intent intent = new Intent(home, PracticeActivity.class).putExtra("termIndex", 1).putExtra("unitIndex", 2);
		LinearLayout items = (LinearLayout) TopicPracticeTest.drill(intent).findViewById(R.id.activity_practice_content_layout);
		answer(items, R.id.item_practice_rb04); // the answers are C and A
		wrongDrill(5, 1, R.id.item_practice_rb04); // 陷阱题 练习2: both answers are B

		PracticeErrorActivity textbook = book(home, 13);
		// Both textbook answers were wrong with the fourth option, giving 2 in the 教材 book. The
		// 陷阱题 drill of row 1 adds 2 to the 专题 book, where row 1 shows as 第2单元.
		assertEquals("教材部分错题（共2题）", App.title(textbook));
		assertEquals("[来自必修2  第3单元]", App.text(textbook.contentLayout.getChildAt(0), R.id.item_practice_from));
		PracticeErrorActivity topics = book(home, 14);
		assertEquals("专题部分错题（共2题）", App.title(topics));
		assertEquals("[来自陷阱题  第2单元]", App.text(topics.contentLayout.getChildAt(0), R.id.item_practice_from));

		// The other versions' 专项 tab has one error-set tile, 【错题集】—专题, at 13.
		home.getSharedPreferences("enspeakdictpref", 0).edit().putInt("book_version", 1).commit();
		// With book_version 1, the 专项 grid has 14 tiles, indexes 0 to 13. Tile 13 is therefore the
		// last one, and it starts its screen with tag 1.
		Intent next = tile(home, 13);
		assertEquals(14, ((android.widget.GridView) home.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.group_exampractice_gridview)).getAdapter().getCount());
		assertEquals(1, next.getIntExtra("tag", -1));
	}
}
