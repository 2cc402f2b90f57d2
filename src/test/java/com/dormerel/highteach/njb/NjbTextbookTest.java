/*
 * Exercises the version-3 textbook screens, starting from the launcher. setUp grants the
 * phone-state permission and starts the app in that version with the file prefix njb_, and each
 * test then opens a module's unit list through App helpers. The first test follows one unit
 * through download, the word player, a reload and a module delete. The second test plants a
 * partial file for a server that lacks it, and the third walks the free-download gate by setting
 * njbcount and the shared counter HomeGroupActivity.sharedIndex directly.
 */
package com.dormerel.highteach.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 教材 tab, version 3 (njb): modules, unit downloads and the word player, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NjbTextbookTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		// Granted before the app starts. The downloaded file name checked below carries the udid
		// that the app stores in its prefs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		home = App.startVersion(R.id.popup_version3, "njb_");
	}

	/** Download one unit (file named with the device prefix), open it (new words under term + 300), reload it; a long press deletes. */
	@Test
	public void unitDownloadsOpensReloadsAndModuleDeletes() throws Exception {
		NjbUnitActivity unit = App.openModule(home, 6, NjbUnitActivity.class);
		// Row 0 of the list is the module heading, so list position 1 is Unit 1.
		assertTrue(App.texts(unit).startsWith("模块七（仅单词）\nUnit 1\nUnit 2\nUnit 3\nUnit 4\n"));
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		App.tap(unit, 1);
		assertTrue(App.dialogText().contains("总大小为：2.7M"));
		String progress = App.confirmAndWait();
		// The regex rejects any line that begins with a percentage of three or more digits, so
		// progress text showing 100% or more fails the check.
		assertTrue(progress, progress.contains("文件下载中，请稍候...") && progress.contains("/2.7M") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		// The name joins the prefix, the udid and module_unit, giving njb_unit<udid>_6_1.pep.
		// 2786147 bytes is about 2.66 MB, which rounds to the 2.7M the dialog promised.
		File audio = new File(Constants.currentPath, "njb_unit" + unit.prefs.getString("udid", null) + "_6_1.pep");
		assertTrue(audio.length() >= 2786147);
		// The download counts once against the njb free quota.
		assertEquals(1, unit.prefs.getInt("njbcount", 0));
		// A second tap on a unit that is already downloaded starts the player with the raw word
		// list for module index 6, unit 1, instead of downloading again.
		App.tap(unit, 1);
		Intent next = shadowOf(unit).getNextStartedActivity();
		assertEquals(R.raw.njb_unit_word06_01, next.getIntExtra("wordRawId", 0));
		WordsPlayerActivity player = Robolectric.buildActivity(WordsPlayerActivity.class, next).setup().get();
		// Lets the player load and lay out its words before the flipper's text is read.
		App.elapse(1000);
		assertTrue(App.texts(player.findViewById(R.id.play_flipper)).startsWith("weather  [ˈweðə]\nn. 天气\ngarden"));
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		// The new-word button passes the module index plus 300: 6 + 300 = 306.
		assertEquals(306, shadowOf(player).getNextStartedActivity().getIntExtra("termIndex", -1));
		// The reload icon sits on list row 1. Afterwards njbcount is still 1, so a reload does not
		// use up a free download.
		list.getChildAt(1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(App.dialogText().contains("你确定要重新下载吗"));
		progress = App.confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		assertEquals(1, unit.prefs.getInt("njbcount", 0));
		// Long-pressing the module's tile on the home screen and confirming deletes that module's
		// files. The toast appears after about a second.
		App.module(home, 6).performLongClick();
		App.ok();
		App.elapse(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(audio.exists());
	}

	/** Resuming a partial unit whose file the server misses is a failure: retried, then offered to resume. */
	@Test
	public void resumeOfAMissingFileFails() throws Exception {
		NjbUnitActivity unit = App.openModule(home, 6, NjbUnitActivity.class);
		// Uses AppUtils.getUdidPrefix to build the same name the download would use, so the 100000
		// zero bytes count as a partial Unit 1.
		File audio = new File(Constants.currentPath, "njb_unit" + AppUtils.getUdidPrefix(unit, unit.prefs) + "6_1.pep");
		try (FileOutputStream out = new FileOutputStream(audio)) {
			out.write(new byte[100000]);
		}
		// The server is switched only after the partial file exists. The tap then finds the part
		// and offers to resume.
		App.serve(true);
		App.tap(unit, 1);
		App.ok();
		App.until(() -> App.dialogText().contains("部分文件下载中断"));
		// The failed resume leaves the partial file untouched at exactly 100000 bytes.
		assertEquals(100000, audio.length());
	}

	/** The njb gate: under 10 points, 4 free downloads counted in "njbcount" while the device counter is at most 8; unit 4 of 必修6 (size 0) opens without one. */
	@Test
	public void freeDownloadsEndAtTheQuotaAndDownloadAllAsksForPoints() throws Exception {
		NjbUnitActivity unit = App.openModule(home, 5, NjbUnitActivity.class);
		// njbcount 3 with sharedIndex 8 is still inside both limits, so this tap fetches the
		// fourth and last free unit.
		unit.prefs.edit().putInt("njbcount", 3).commit();
		HomeGroupActivity.sharedIndex = 8;
		App.tap(unit, 1);
		App.confirmAndWait(); // the last free download
		App.tap(unit, 3);
		assertEquals(WordsPlayerActivity.class.getName(), shadowOf(unit).getNextStartedActivity().getComponent().getClassName());
		// At njbcount 4 the njb quota is spent, and confirming the tap opens the points page.
		unit.prefs.edit().putInt("njbcount", 4).commit();
		assertEquals(PointsActivity.class.getName(), App.confirmTap(unit));
		// njbcount is back under the quota, but sharedIndex 9 is past 8, so the gate still sends
		// the user to points: either counter alone closes it.
		unit.prefs.edit().putInt("njbcount", 3).commit();
		HomeGroupActivity.sharedIndex = 9;
		assertEquals(PointsActivity.class.getName(), App.confirmTap(unit));
		unit.prefs.edit().putInt("njbcount", 5).commit();
		// The list is reopened after njbcount is raised to 5, and 全部下载 is pressed on the new
		// instance.
		unit = App.openModule(home, 5, NjbUnitActivity.class);
		unit.findViewById(R.id.unit_download_all).performClick();
		// The size offered is the total of the units not yet downloaded in module index 5.
		assertTrue(App.dialogText().contains("本册剩余单元文件总大小为：7.2M"));
		App.ok();
		assertEquals(PointsActivity.class.getName(), App.started(unit));
		unit = App.buyPointsAndDownloadAll(unit); // with points bought, 全部下载 fetches every remaining unit
		// unitCounts[5] is the number of units in module index 5, and each of them must now be on
		// disk.
		for (int i = 0; i < unit.unitCounts[5]; i++) {
			assertTrue(unit.isUnitDownloaded(5, i));
		}
	}

	@After
	public void tearDown() throws Exception {
		// Clears the paid flag and the server setting that the tests above change.
		App.setPaid(false);
		App.serve(null);
	}
}
