package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** 高考 tab ▸ BOOK n: a word-book unit downloads, opens in the exam word format, and reloads free. */
@RunWith(RobolectricTestRunner.class)
public class ExamWordBookTest {
	@Test
	public void bookUnitDownloadsOpensInExamWordFormatAndReloadsWithoutCharge() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		ExamUnitActivity units = ExamTab.cell(home, 0, 1, false);
		assertTrue(App.texts(units).startsWith("BOOK  2\nUnit 1\nUnit 2\n"));
		ExamTab.download(units, 1, "2.1M");
		assertTrue(ExamTab.progress(), ExamTab.progress().endsWith("/2.1M"));
		WordsPlayerActivity player = ExamTab.player(units, 1, 10, 2);
		String words = App.texts(player);
		assertTrue(words, words.contains("computer  [kəmˈpjuːtə]\nn. 计算机；电脑\nfamily  [ˈfæməli]"));
		App.idle(100);
		((ListView) units.findViewById(R.id.unit_listview)).getChildAt(1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(App.dialogText().contains("你确定要重新下载吗"));
		App.ok();
		App.awaitToast("下载成功");
		assertEquals(1, units.prefs.getInt("examcount", 0));
		assertEquals(1, HomeGroupActivity.sharedIndex);
	}

	/** Resuming a partial unit: a missing file on the server is a failure (retried, then offered to resume), and a
	 *  server that ignores Range sends the whole file, which replaces the part on disk. */
	@Test
	public void resumeFailsOnMissingFileAndTakesWholeFileOnce() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		ExamUnitActivity units = ExamTab.cell(home, 0, 1, false);
		File audio = new File(Constants.currentPath, "exam" + units.termIndex + "_1.pep");
		try (FileOutputStream out = new FileOutputStream(audio)) {
			out.write(new byte[100000]);
		}
		App.serve(true);
		App.tap(units, 1);
		App.ok();
		App.until(() -> App.dialogText().contains("部分文件下载中断"));
		assertEquals(100000, audio.length());
		App.serve(false);
		App.confirmAndWait();
		assertEquals(units.fileSizes[units.termIndex][1], audio.length());
	}

	@After
	public void tearDown() throws Exception {
		App.serve(null);
	}
}
