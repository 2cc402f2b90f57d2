/*
 * Drives the 高考重点短语 cell of the exam tab through the ExamTab and App helpers. The first test lists
 * nine groups, downloads group 2 once, opens it in WordsPlayerActivity and stores one of its
 * phrases as a new word. The second test writes a 100000-byte partial audio file and resumes it
 * with App.serve(false) in force, then expects the full unit size on disk. The @After hook calls
 * App.serve(null) so the server mode set here does not carry into later tests.
 */
package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** 高考 tab ▸ 高考重点短语: nine groups; one downloads and opens its phrases, kept under term + 500. */
@RunWith(RobolectricTestRunner.class)
public class DuanyuUnitTest {
	@Test
	public void phraseGroupDownloadsAndOpensItsPhrasesKeptUnderTermPlus500() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		DuanyuUnitActivity groups = ExamTab.cell(home, 0, 4, false);
		assertEquals(9, ((android.widget.ListView) groups.findViewById(com.dormerel.highteach.R.id.unit_listview)).getCount());
		// The dialog must offer group 2 at 3.9M before it is confirmed, and this one completed
		// download raises examcount from 0 to 1.
		ExamTab.download(groups, 2, "3.9M");
		assertEquals(1, groups.prefs.getInt("examcount", 0));
		// Before the player is built, the intent from row 2 must carry termAddValue 500 and
		// termTag 4.
		WordsPlayerActivity player = ExamTab.player(groups, 2, 500, 4);
		String phrases = App.texts(player);
		assertTrue(phrases, phrases.contains("重点短语汇总（3）") && phrases.contains("give up") && phrases.contains("放弃"));
		// Keeping row 0 must store term 500, the same value as the termAddValue passed to the
		// player.
		assertEquals(500, ExamTab.keepWord(player, 0));
	}

	/** Resuming a partial group from a server that ignores Range: the whole file replaces the part on disk. */
	@Test
	public void resumeTakesWholeFileOnceWhenRangeIsIgnored() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		DuanyuUnitActivity groups = ExamTab.cell(home, 0, 4, false);
		// The name is built from the device prefix, termIndex and unit 2, as the list expects. Its
		// 100000 zero bytes are fewer than the full unit size checked at the end.
		File audio = new File(Constants.currentPath, "duanyu" + AppUtils.getUdidPrefix(groups, groups.prefs) + groups.termIndex + "_2.pep");
		try (FileOutputStream out = new FileOutputStream(audio)) {
			out.write(new byte[100000]);
		}
		App.serve(false);
		App.tap(groups, 2);
		App.confirmAndWait();
		// The length equals the declared unit size, not 100000 plus it, so the whole response
		// replaced the partial bytes instead of being appended.
		assertEquals(groups.unitSizes[groups.termIndex][2], audio.length());
	}

	@After
	public void tearDown() throws Exception {
		App.serve(null);
	}
}
