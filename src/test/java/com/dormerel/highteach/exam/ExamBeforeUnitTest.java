/*
 * Checks the 考前复习 cell at mode 3, position 2. A long press must leave no dialog, and a tap yields
 * the topic list. The list is rebuilt through a Robolectric controller from the same intent so its
 * lifecycle can be driven. Tapping topic 2 opens ExplainShowActivity, whose WebView receives that
 * lecture as HTML. After the list is paused, stopped and resumed, the row just opened carries
 * latest_use_color and row 0 does not.
 */
package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.practice.ExplainShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 高考 tab ▸ 考前复习 n: a topic opens its explanation; back on the list the last topic is marked. */
@RunWith(RobolectricTestRunner.class)
public class ExamBeforeUnitTest {
	@Test
	public void topicOpensItsExplanationAndStaysMarked() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		ExamTab.cell(home, 3, 2, true);
		// The long press on this cell must leave no dialog text at all.
		assertEquals("", App.dialogText());
		ExamBeforeUnitActivity shown = ExamTab.cell(home, 3, 2, false);
		ActivityController<ExamBeforeUnitActivity> topics = Robolectric.buildActivity(ExamBeforeUnitActivity.class, shown.getIntent()).setup();
		assertTrue(App.texts(topics.get()).startsWith("考前知识点复习\n考前复习3 第1讲\n考前复习3 第2讲\n"));
		App.tap(topics.get(), 1);
		ExplainShowActivity explain = App.next(topics.get());
		App.settle();
		assertTrue(App.texts(explain).startsWith("考前复习3 第2讲\n"));
		WebView page = (WebView) explain.findViewById(R.id.explain_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>考前复习3 第2讲</p>"));
		// Replaying the lifecycle stands for coming back from the explanation. The colours are
		// read only after App.idle(100) has let the list redraw.
		topics.pause().stop().restart().start().resume();
		App.idle(100);
		int marked = topics.get().getResources().getColor(R.color.latest_use_color);
		android.widget.ListView list = (android.widget.ListView) topics.get().findViewById(R.id.unit_listview);
		assertEquals(marked, ((TextView) list.getChildAt(1).findViewById(R.id.item_textview)).getCurrentTextColor());
		// Row 0 must differ from the marked colour, so the mark sits on a single row and not on
		// the whole list.
		assertTrue(marked != ((TextView) list.getChildAt(0).findViewById(R.id.item_textview)).getCurrentTextColor());
	}
}
