/*
 * Drives the 专项 tab's topic tiles and the drills they lead to, and holds the tile, drill and book
 * helpers that ErrorBookTest imports. Each helper turns a tap into the Intent recorded by the
 * home's shadow, builds that activity with Robolectric and waits for a title showing it has
 * loaded. The first test walks every row of seven topic lists, and the second answers one drill
 * both right and wrong and checks which error book receives the wrong answer. setUp deletes the
 * practice database first, so the error books start empty.
 */
package com.dormerel.highteach.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** 专项 topics: a tile opens its list; a row opens its explanation page or its drill, whose answers are checked. */
@RunWith(RobolectricTestRunner.class)
public class TopicPracticeTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		new File(Constants.wordsPath, "highteach_practice.db").delete(); // the start installs it anew
		home = App.start();
	}

	/** The 专项 tab's tile at index, tapped; the screen it starts. */
	static Intent tile(HomeGroupActivity home, int index) {
		// Robolectric only records the Intent the tap starts; callers build the activity from it.
		App.practiceTile(home, index).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	static PracticeActivity drill(Intent intent) throws InterruptedException {
		PracticeActivity drill = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
		// Questions load after setup, so the helper waits for the title to begin with 题目精练. The
		// full title then carries the count, as in 题目精练（共2题）.
		App.until(() -> App.title(drill).startsWith("题目精练"));
		return drill;
	}

	@Test
	public void everyTopicRowOpensItsPageOrItsDrill() throws Exception {
		String[] names = {"语法01", "语法02", "单项选择", "写作指导", "阅读理解", "陷阱题", "短文改错"};
		// The three arrays line up by index; for example, tile 12 is 短文改错. drillTerms gives the
		// termIndex that each topic's drill rows must carry.
		int[] tiles = {0, 1, 2, 3, 4, 5, 12}, drillTerms = {21, 22, 23, 0, 0, 24, 0};
		for (int t = 0; t < tiles.length; t++) {
			ExplainUnitActivity list = Robolectric.buildActivity(ExplainUnitActivity.class, tile(home, tiles[t])).setup().get();
			assertEquals(names[t], App.title(list));
			ListView rows = (ListView) list.findViewById(R.id.unit_listview);
			assertTrue(names[t], rows.getCount() >= 2);
			for (int r = 0; r < rows.getCount(); r++) {
				// unitNames[r] is the row's label. It serves as the expected page title and as the
				// failure message.
				String row = list.unitNames[r];
				rows.performItemClick(rows.getAdapter().getView(r, null, rows), r, 0);
				Intent next = shadowOf(list).getNextStartedActivity();
				if (next.getComponent().getClassName().endsWith("ExplainShowActivity")) {
					ExplainShowActivity page = Robolectric.buildActivity(ExplainShowActivity.class, next).setup().get();
					// The web view's HTML arrives after setup, so the test waits for
					// loadDataWithBaseURL. The page must wrap the row's name in a paragraph.
					App.until(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null);
					assertEquals(row, App.title(page));
					assertTrue(row, shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("<p>" + row + "</p>"));
				} else {
					assertTrue(row, row.contains("练习"));
					assertEquals(row, drillTerms[t], next.getIntExtra("termIndex", -1));
					// In the first two topics each unit takes two rows, a page and then its drill,
					// so the unit index is r / 2: row 3 gives unit 1. In every other topic each
					// row is its own unit, so the index is r.
					assertEquals(row, t < 2 ? r / 2 : r, next.getIntExtra("unitIndex", -1));
					PracticeActivity drill = drill(next);
					assertEquals(row, "题目精练（共2题）", App.title(drill));
					assertEquals(2, drill.questions.size());
				}
			}
		}
	}

	@Test
	public void drillChecksAnswersAndPutsWrongOnesInTheTopicErrorBook() throws Exception {
		ExplainUnitActivity list = Robolectric.buildActivity(ExplainUnitActivity.class, tile(home, 0)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.unit_listview);
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 0); // 语法01 第2讲 练习: term 21, unit 1
		PracticeActivity drill = drill(shadowOf(list).getNextStartedActivity());
		LinearLayout items = (LinearLayout) drill.findViewById(R.id.activity_practice_content_layout);
		View right = items.getChildAt(0), wrong = items.getChildAt(1); // both answers are B
		// rb02 is option B, so the first question is answered right and its option gets a tick.
		right.findViewById(R.id.item_practice_rb02).performClick();
		assertEquals("回答正确", App.text(right, R.id.item_practice_answer_result_tv));
		assertTrue(App.text(right, R.id.item_practice_rb02).endsWith("√"));
		// rb01 is wrong: it is marked with a cross, B gets a tick and the explanation appears.
		wrong.findViewById(R.id.item_practice_rb01).performClick();
		assertEquals("回答错误，正确答案为：B", App.text(wrong, R.id.item_practice_answer_result_tv));
		assertTrue(App.text(wrong, R.id.item_practice_rb01).endsWith("×"));
		assertTrue(App.text(wrong, R.id.item_practice_rb02).endsWith("√"));
		assertTrue(App.text(wrong, R.id.item_practice_explain_tv).startsWith("【说明】："));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the one-time notice: wrong answers go to the error book

		// Only the wrong answer is filed, and it goes to the topic book. That book's single entry
		// is the very question answered wrong.
		PracticeErrorActivity topics = book(home, 14);
		assertEquals("专题部分错题（共1题）", App.title(topics));
		assertEquals(1, topics.contentLayout.getChildCount());
		assertEquals("[来自语法01  第4单元]", App.text(topics.contentLayout.getChildAt(0), R.id.item_practice_from));
		assertEquals(App.text(wrong, R.id.item_practice_question), App.text(topics.contentLayout.getChildAt(0), R.id.item_practice_question));
		// A topic drill adds nothing to the textbook book, which shows its empty tip instead of
		// rows.
		PracticeErrorActivity textbook = book(home, 13);
		assertEquals("教材部分错题（共0题）", App.title(textbook));
		assertEquals(textbook.getString(R.string.no_error_tip_jiaocai), App.text(textbook.getWindow().getDecorView(), R.id.nodata_tv));
	}

	static PracticeErrorActivity book(HomeGroupActivity home, int tileIndex) throws InterruptedException {
		PracticeErrorActivity book = Robolectric.buildActivity(PracticeErrorActivity.class, tile(home, tileIndex)).setup().get();
		// The book counts its questions after setup, so the helper waits for a title that contains
		// 错题.
		App.until(() -> App.title(book).contains("错题"));
		return book;
	}
}
