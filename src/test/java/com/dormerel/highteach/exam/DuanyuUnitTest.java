package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 高考 tab ▸ 高考重点短语: nine groups; one downloads and opens its phrases, kept under term + 500. */
@RunWith(RobolectricTestRunner.class)
public class DuanyuUnitTest {
	@Test
	public void phraseGroupDownloadsAndOpensItsPhrasesKeptUnderTermPlus500() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		DuanyuUnitActivity groups = ExamTab.cell(home, 0, 4, false);
		assertEquals(9, ((android.widget.ListView) groups.findViewById(com.dormerel.highteach.R.id.unit_listview)).getCount());
		ExamTab.download(groups, 2, "3.9M");
		assertEquals(1, groups.prefs.getInt("examcount", 0));
		WordsPlayerActivity player = ExamTab.player(groups, 2, 500, 4);
		String phrases = App.texts(player);
		assertTrue(phrases, phrases.contains("重点短语汇总（3）") && phrases.contains("give up") && phrases.contains("放弃"));
		assertEquals(500, ExamTab.keepWord(player, 0));
	}
}
