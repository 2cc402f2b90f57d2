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

/** 高考 tab ▸ 高考词汇 n: the groups, a download behind the free count, the words in the player. */
@RunWith(RobolectricTestRunner.class)
public class ExamUnitWordsNewTest {
	@Test
	public void groupDownloadsForOneChargeAndOpensItsWordsKeptUnderTermPlus400() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		ExamUnitWordsNewActivity groups = ExamTab.cell(home, 0, 6, false);
		String screen = App.texts(groups);
		assertTrue(screen, screen.contains("高考词汇 2") && screen.contains("01. 高考词汇记忆第 （13） 组"));
		ExamTab.download(groups, 1, "3.4M");
		assertEquals(1, groups.prefs.getInt("examcount", 0));
		assertEquals(1, HomeGroupActivity.sharedIndex);
		WordsPlayerActivity player = ExamTab.player(groups, 1, 400, 3);
		String words = App.texts(player);
		assertTrue(words, words.contains("02. 高考词汇记忆第 （14） 组") && words.contains("["));
		assertEquals(401, ExamTab.keepWord(player, 0));
	}

	/** Resuming a partial group: a missing file on the server is a failure (retried, then offered to resume), and a
	 *  server that ignores Range sends the whole file, which replaces the part on disk. */
	@Test
	public void resumeFailsOnMissingFileAndTakesWholeFileOnce() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		ExamUnitWordsNewActivity groups = ExamTab.cell(home, 0, 6, false);
		File audio = new File(Constants.currentPath, "examwordnew" + AppUtils.getUdidPrefix(groups, groups.prefs) + groups.currentTerm + "_1.pep");
		try (FileOutputStream out = new FileOutputStream(audio)) {
			out.write(new byte[100000]);
		}
		App.serve(true);
		App.tap(groups, 1);
		App.ok();
		App.until(() -> App.dialogText().contains("部分文件下载中断"));
		assertEquals(100000, audio.length());
		App.serve(false);
		App.confirmAndWait();
		assertEquals(groups.unitSizes[groups.currentTerm][1], audio.length());
	}

	@After
	public void tearDown() throws Exception {
		App.serve(null);
	}
}
