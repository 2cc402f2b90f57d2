/*
 * Exercises the download gate on five exam list cells. With examcount at 6, or with the device
 * counter started at 8, tapping a unit not on disk leads through App.ok to PointsActivity instead
 * of a download. Tapping 全部下载 first shows the remaining total size, then leads to the same page.
 * The first test then turns billing on through the App helpers and downloads every unit of each
 * list. The @After hook sets paid back to false.
 */
package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.more.PointsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exam lists' gate: a few free downloads (examcount, the device counter), then points (none are granted here). */
@RunWith(RobolectricTestRunner.class)
public class ExamPointsGateTest {
	/**
	 * Confirms the pending dialog, then requires that the next activity started from the list is
	 * the points page.
	 */
	private static void assertPointsPage(Activity list) {
		App.ok();
		assertEquals(PointsActivity.class.getName(), App.started(list));
	}

	@Test
	public void afterFiveFreeDownloadsEveryFamilyAsksForPointsForOneUnitOrAll() throws Exception {
		HomeGroupActivity home = ExamTab.start(0);
		android.content.SharedPreferences prefs = home.getSharedPreferences("enspeakdictpref", 0);
		// Written to the prefs before any list opens, so every cell below starts past the five
		// free downloads named in the test.
		prefs.edit().putInt("examcount", 6).commit();
		// BOOK 2, 听力模拟2 (its tip first), 高考词汇2, 词汇记忆2, 高考重点短语
		int[][] cells = {{0, 1}, {1, 1}, {0, 6}, {2, 1}, {0, 4}};
		for (int[] cell : cells) {
			Activity list = ExamTab.cell(home, cell[0], cell[1], false);
			// Mode 1 is the listening family, whose list opens with a tip dialog that must be
			// dismissed before the tap.
			if (cell[0] == 1) App.ok();
			App.tap(list, 0);
			assertPointsPage(list);
			View all = list.findViewById(R.id.unit_download_all);
			assertEquals(View.VISIBLE, all.getVisibility());
			all.performClick();
			assertTrue(App.dialogText().contains("剩余单元文件总大小为："));
			assertPointsPage(list);
		}
		// None of the unit taps or 全部下载 taps changed examcount, and no progress dialog was ever
		// shown, so nothing was fetched.
		assertEquals(6, prefs.getInt("examcount", 0));
		assertNull(ExamTab.progress());
		for (int[] cell : cells) { // with points bought (billing paid), 全部下载 fetches every unit of each list
			Activity list = ExamTab.cell(home, cell[0], cell[1], false); // the listening tip was shown once, above
			// The purchase is made once, on the first cell. The later cells call downloadAll
			// directly.
			App.assertEveryUnitDownloaded(cell == cells[0] ? App.buyPointsAndDownloadAll(list) : App.downloadAll(list));
		}
	}

	@After
	public void tearDown() throws Exception {
		App.setPaid(false);
	}

	@Test
	public void theDeviceCounterPastEightEndsTheFreeDownloads() throws Exception {
		// Counter 8 still lets one download through. After it the shared index reads 9 and the
		// next unit asks for points.
		HomeGroupActivity home = ExamTab.start(8);
		ExamUnitActivity units = ExamTab.cell(home, 0, 1, false);
		// The download-all button is hidden here, unlike in the first test, where only examcount
		// is high.
		assertEquals(View.GONE, units.findViewById(R.id.unit_download_all).getVisibility());
		ExamTab.download(units, 0, "1.7M");
		assertEquals(9, HomeGroupActivity.sharedIndex);
		App.tap(units, 1);
		assertPointsPage(units);
	}
}
