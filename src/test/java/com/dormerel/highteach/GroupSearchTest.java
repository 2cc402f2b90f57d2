/*
 * Tests the 搜索 tab from the launcher: the first-use offer to build the index, keyword search with
 * the match coloured, the no-match tip and the module/unit filter drawer. freshIndex deletes
 * highteach_book.db before each test, so every test first meets the offer. searchWithIndex and
 * build accept it with App.ok and wait with App.settle. search types a keyword, taps the search
 * button and settles. choose opens the drawer and taps a group row, then a child row. Counts are
 * read from the result adapter, not from the rows on screen.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormerel.highteach.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The 搜索 tab: first-use index build, keyword search, the module/unit filter drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupSearchTest {

	/** Every test starts with the shipped (empty) book database, as on a first install. */
	@Before
	public void freshIndex() {
		// currentPath is a static field shared with App's helpers. Setting it to wordsPath here
		// decides the folder the next line deletes from.
		Constants.currentPath = Constants.wordsPath;
		new File(Constants.currentPath, "highteach_book.db").delete();
	}

	private static GroupSearchActivity openSearch(HomeGroupActivity home) {
		home.findViewById(R.id.base_bar_search_clicklayout).performClick();
		// One idle of 100 ms lets the tab host switch, so the current child activity is the search
		// page, and lets any first-use dialog be created.
		App.idle(100);
		return (GroupSearchActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	/** From the launcher to the search tab, confirming the first-use offer and waiting for the build. */
	private static GroupSearchActivity searchWithIndex() throws Exception {
		return build(openSearch(App.start()));
	}

	private static GroupSearchActivity build(GroupSearchActivity page) throws Exception {
		App.ok();
		// settle runs 20 rounds of 100 ms looper idle and 50 ms real sleep, 2 s and 1 s in all.
		// The tests rely on the build or search posting its result within that window.
		App.settle();
		return page;
	}

	private static void search(GroupSearchActivity page, String keyword) throws Exception {
		page.searchEdit.setText(keyword);
		page.findViewById(R.id.search_btn).performClick();
		App.settle();
	}

	/** Opens the drawer, taps the group, then its child, as a user scrolls and taps the rows. */
	private static void choose(GroupSearchActivity page, int group, int child) throws Exception {
		page.findViewById(R.id.fiter_btn).performClick();
		// A full second of looper time lets the drawer finish opening and lay out its rows before
		// they are looked up.
		App.idle(1000);
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.base_slidingDrawer_goods_list);
		// The group's flat row is found first. Its children follow it once it is expanded: with
		// groups 0 to 2 collapsed, group 3 sits at flat 3 and child 2 at 3 + 1 + 2 = 6.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// Tapping an expanded group would collapse it, so the tap is skipped when the group is
		// already open, as in a second choose on the same group.
		if (!list.isGroupExpanded(group)) {
			list.performItemClick(row(list, flat), flat, group);
		}
		row(list, flat + 1 + child).performClick();
		App.settle();
	}

	private static View row(ExpandableListView list, int flat) {
		// setSelection scrolls the row into the laid-out window. getChildAt counts only visible
		// children, so the first visible position is subtracted: flat 6 with first visible 4 is
		// child 2.
		list.setSelection(flat);
		App.idle(100);
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	/** The texts of the result rows on screen. */
	private static String shown(GroupSearchActivity page) {
		return page.searchListView.getVisibility() == View.VISIBLE ? App.texts(page.searchListView) : "";
	}

	/** Declined, the offer comes back on the next visit; confirmed, it builds the index and does not come back. */
	@Test
	public void firstVisitOffersTheIndexAndBuildsItOnce() throws Exception {
		HomeGroupActivity home = App.start();
		openSearch(home);
		// The cancelled dialog is kept so the next check can prove the offer shown after leaving
		// and returning is a new dialog.
		Dialog declined = ShadowDialog.getLatestDialog();
		declined.findViewById(R.id.commondialog_cancel).performClick();
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		GroupSearchActivity page = openSearch(home);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertNotSame(declined, offer);
		assertTrue(App.texts(offer.getWindow().getDecorView()).contains("首次查询，需要生成数据库文件"));
		offer.findViewById(R.id.commondialog_ok).performClick();
		// Right after OK, the latest dialog must be the progress dialog, shown at once and closed
		// by the time settle returns.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(App.texts(progress.getWindow().getDecorView()).contains("数据生成中，请稍候..."));
		App.settle();
		assertFalse(progress.isShowing());
		assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		openSearch(home);
		// No new dialog appears once the build is done: the latest dialog is still that same
		// progress dialog.
		assertSame(progress, ShadowDialog.getLatestDialog());
		search(page, "book 10 unit 5");
		assertEquals(2, page.searchListView.getAdapter().getCount());
	}

	@Test
	public void keywordListsMatchingSentencesWithTheMatchInRed() throws Exception {
		GroupSearchActivity page = searchWithIndex();
		page.searchEdit.setText("book 3 unit 2");
		// The keyboard's search action is used here in place of the button, and must give the same
		// kind of result.
		page.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		App.settle();
		assertEquals(View.GONE, page.searchTip.getVisibility());
		String rows = shown(page);
		assertEquals(2, page.searchListView.getAdapter().getCount());
		assertTrue(rows, rows.startsWith("必修 3\nUnit 2  reading\n") && rows.contains("\n必修 3\nUnit 2  using language\n"));
		Spanned text = (Spanned) ((TextView) page.searchListView.getChildAt(1).findViewById(R.id.item_text)).getText();
		// The keyword was typed in lower case, yet the red span covers "Book 3 Unit 2" as written
		// in the sentence. The next search, in capitals, also finds its unit, so matching ignores
		// case.
		ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals("Book 3 Unit 2", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());

		search(page, "BOOK 10 UNIT 4");
		assertEquals(2, page.searchListView.getAdapter().getCount());
		assertTrue(shown(page).startsWith("选修 10\nUnit 4  reading\n"));
	}

	@Test
	public void noMatchSaysWhereItWasNotFoundAndAnEmptyKeywordIsRefused() throws Exception {
		GroupSearchActivity page = searchWithIndex();
		// A broad search runs first, so the no-match search must empty a list that already had
		// rows.
		search(page, "book");
		search(page, "xyzzy");
		assertEquals(View.VISIBLE, page.searchTip.getVisibility());
		assertEquals("抱歉，没有搜索到该单词在课文中的相关信息。", page.searchTip.getText().toString());
		assertEquals("", shown(page));

		// With a filter chosen, the last keyword is searched again and the tip names the chosen
		// module and unit.
		choose(page, 3, 2);
		assertEquals("抱歉，没有搜索到该单词在（必修 3 Unit2）中的相关信息。（可以尝试切换筛选条件）", page.searchTip.getText().toString());

		// A keyword of three spaces counts as empty: it gets a toast, and the dialog count stays
		// the same, so no progress dialog opens.
		int dialogs = ShadowDialog.getShownDialogs().size();
		search(page, "   ");
		assertEquals("请输入单词", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void filterDrawerNarrowsTheSearchAndKeepsTheChoice() throws Exception {
		HomeGroupActivity home = App.start();
		GroupSearchActivity page = build(openSearch(home));
		search(page, "book");
		// Unfiltered, "book" gives 100 results. The last test gets the same count back after
		// choose(page, 0, 0) clears the filter.
		assertEquals(100, page.searchListView.getAdapter().getCount());
		choose(page, 3, 2);
		assertFalse(page.drawer.isOpened());
		assertEquals(2, page.searchListView.getAdapter().getCount());
		assertTrue(shown(page).startsWith("必修 3\nUnit 2  reading\n"));

		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		GroupSearchActivity again = openSearch(home);
		// The tab host built a new search activity, yet the same search again gives 2 results, so
		// the filter choice outlives the activity.
		assertNotSame(page, again);
		search(again, "book");
		assertEquals(2, again.searchListView.getAdapter().getCount());
		again.findViewById(R.id.fiter_btn).performClick();
		App.idle(1000);
		ExpandableListView list = (ExpandableListView) again.findViewById(R.id.base_slidingDrawer_goods_list);
		// expandGroup is called directly, not through a tap, so the group is not toggled shut. The
		// kept child is then drawn green with its selected mark.
		list.expandGroup(3);
		View chosen = row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 2)));
		assertEquals(Color.GREEN, ((TextView) chosen.findViewById(R.id.item_child_text)).getCurrentTextColor());
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.item_child_selected).getVisibility());
	}

	/** Group g stores term g-1 and child c stores unit c-1; -1 (the first group or child) leaves that filter out. */
	@Test
	public void filterGroupAndChildMapToTermAndUnitOfTheQuery() throws Exception {
		GroupSearchActivity page = searchWithIndex();
		search(page, "book");
		// Following the rule above, group 10 sets term 9 and child 0 leaves the unit out: 10
		// results, all from 选修 10. Group 1 with child 5 sets term 0 and unit 4: 2 results, from 必修
		// 1 Unit 5. Group 0 with child 0 drops both filters, back to 100.
		choose(page, 10, 0);
		assertEquals(10, page.searchListView.getAdapter().getCount());
		assertTrue(shown(page).startsWith("选修 10\nUnit 1  reading\n"));
		choose(page, 1, 5);
		assertEquals(2, page.searchListView.getAdapter().getCount());
		assertTrue(shown(page).startsWith("必修 1\nUnit 5  reading\n"));
		choose(page, 0, 0);
		assertEquals(100, page.searchListView.getAdapter().getCount());
	}
}
