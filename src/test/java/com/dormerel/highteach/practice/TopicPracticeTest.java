package com.dormerel.highteach.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** 专项 topics: a tile opens its list; a row opens its explanation page or its drill, whose answers are checked. */
@RunWith(RobolectricTestRunner.class)
public class TopicPracticeTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		new File(Constants.wordsPath, "highteach_practice.db").delete(); // the start installs it anew
		Method start = Class.forName("com.dormerel.highteach.App").getDeclaredMethod("start");
		start.setAccessible(true);
		home = (HomeGroupActivity) start.invoke(null);
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The 专项 tab's tile at index, tapped; the screen it starts. */
	static Intent tile(HomeGroupActivity home, int index) {
		home.findViewById(R.id.base_bar_practice_clicklayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.group_exampractice_gridview);
		grid.getAdapter().getView(index, null, grid).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.topbar_title)).getText().toString();
	}

	static PracticeActivity drill(Intent intent) throws InterruptedException {
		PracticeActivity drill = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
		until(() -> title(drill).startsWith("题目精练"));
		return drill;
	}

	@Test
	public void everyTopicRowOpensItsPageOrItsDrill() throws Exception {
		String[] names = {"语法01", "语法02", "单项选择", "写作指导", "阅读理解", "陷阱题", "短文改错"};
		int[] tiles = {0, 1, 2, 3, 4, 5, 12}, drillTerms = {21, 22, 23, 0, 0, 24, 0};
		for (int t = 0; t < tiles.length; t++) {
			ExplainUnitActivity list = Robolectric.buildActivity(ExplainUnitActivity.class, tile(home, tiles[t])).setup().get();
			assertEquals(names[t], title(list));
			ListView rows = (ListView) list.findViewById(R.id.unit_listview);
			assertTrue(names[t], rows.getCount() >= 2);
			for (int r = 0; r < rows.getCount(); r++) {
				String row = list.unitNames[r];
				rows.performItemClick(rows.getAdapter().getView(r, null, rows), r, 0);
				Intent next = shadowOf(list).getNextStartedActivity();
				if (next.getComponent().getClassName().endsWith("ExplainShowActivity")) {
					ExplainShowActivity page = Robolectric.buildActivity(ExplainShowActivity.class, next).setup().get();
					until(() -> shadowOf(page.webView).getLastLoadDataWithBaseURL() != null);
					assertEquals(row, title(page));
					assertTrue(row, shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("<p>" + row + "</p>"));
				} else {
					assertTrue(row, row.contains("练习"));
					assertEquals(row, drillTerms[t], next.getIntExtra("termIndex", -1));
					assertEquals(row, t < 2 ? r / 2 : r, next.getIntExtra("unitIndex", -1));
					PracticeActivity drill = drill(next);
					assertEquals(row, "题目精练（共2题）", title(drill));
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
		right.findViewById(R.id.item_practice_rb02).performClick();
		assertEquals("回答正确", text(right, R.id.item_practice_answer_result_tv));
		assertTrue(text(right, R.id.item_practice_rb02).endsWith("√"));
		wrong.findViewById(R.id.item_practice_rb01).performClick();
		assertEquals("回答错误，正确答案为：B", text(wrong, R.id.item_practice_answer_result_tv));
		assertTrue(text(wrong, R.id.item_practice_rb01).endsWith("×"));
		assertTrue(text(wrong, R.id.item_practice_rb02).endsWith("√"));
		assertTrue(text(wrong, R.id.item_practice_explain_tv).startsWith("【说明】："));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the one-time notice: wrong answers go to the error book

		PracticeErrorActivity topics = book(home, 14);
		assertEquals("专题部分错题（共1题）", title(topics));
		assertEquals(1, topics.contentLayout.getChildCount());
		assertEquals("[来自语法01  第4单元]", text(topics.contentLayout.getChildAt(0), R.id.item_practice_from));
		assertEquals(text(wrong, R.id.item_practice_question), text(topics.contentLayout.getChildAt(0), R.id.item_practice_question));
		PracticeErrorActivity textbook = book(home, 13);
		assertEquals("教材部分错题（共0题）", title(textbook));
		assertEquals(textbook.getString(R.string.no_error_tip_jiaocai), text(textbook.getWindow().getDecorView(), R.id.nodata_tv));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static PracticeErrorActivity book(HomeGroupActivity home, int tileIndex) throws InterruptedException {
		PracticeErrorActivity book = Robolectric.buildActivity(PracticeErrorActivity.class, tile(home, tileIndex)).setup().get();
		until(() -> title(book).contains("错题"));
		return book;
	}
}
