/*
 * Opens the 词汇记忆 cell at mode 2, position 1, downloads its second group at the offered 5.7M and
 * checks that the progress line ended on that size and that examcount rose to 1. It then opens the
 * group in WordsPlayerActivity with termAddValue 600 and termTag 5.
 */
package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 高考 tab ▸ 词汇记忆 n: the Chinese-first groups download and open in the player, new words under term + 600. */
@RunWith(RobolectricTestRunner.class)
public class ExamUnitWordsChTest {
	@Test
	public void groupDownloadsWithItsProgressAndOpensItsWordsKeptUnderTermPlus600() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		ExamUnitWordsChActivity groups = ExamTab.cell(home, 2, 1, false);
		assertTrue(App.texts(groups).contains("01. 高考词汇记忆第 （13） 组"));
		ExamTab.download(groups, 1, "5.7M");
		assertTrue(ExamTab.progress(), ExamTab.progress().endsWith("/5.7M"));
		assertEquals(1, groups.prefs.getInt("examcount", 0));
		WordsPlayerActivity player = ExamTab.player(groups, 1, 600, 5);
		assertTrue(App.texts(player).contains("02. 高考词汇记忆第 （14） 组"));
		// Keeping the second row stores term 601, one above the termAddValue of 600.
		assertEquals(601, ExamTab.keepWord(player, 1));
	}
}
