/*
 * Drives version 2 (bsd) of the 教材 tab from the launcher: module unit lists, downloading single
 * units and all units, resuming downloads, and the word player with its settings and new-word
 * list. setUp uses App.startVersion, which makes room on the card, sets 60 s audio, resets
 * HomeGroupActivity.sharedIndex to 0, deletes bsd_* files and picks version 2 from the popup.
 * Downloads go through tap, ok and App.confirmAndWait. tearDown restores unpaid billing and points
 * Constants.serverUrl back at the content server. Both are static, so without this they would
 * carry into later tests.
 */
package com.dormerel.highteach.bsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;
import com.dormerel.highteach.second.NewWordsActivity;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 教材 tab, version 2 (bsd): modules, unit downloads and the word player, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BsdTextbookTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		// The bsd_ prefix clears files left by earlier runs, so every test starts with no unit
		// downloaded.
		home = App.startVersion(R.id.popup_version2, "bsd_");
	}

	/** Download one unit (size, progress, "下载成功"), open it, reload it; a long press on the module deletes its file. */
	@Test
	public void unitDownloadsOpensReloadsAndModuleDeletes() throws Exception {
		// Tile 3 is the fourth module. The audio of its row 1 is stored as bsd_unit3_1.pep, named
		// from the module index and the row.
		BsdUnitActivity unit = App.openModule(home, 3, BsdUnitActivity.class);
		assertTrue(App.texts(unit).startsWith("必修4（仅单词）\nUnit 1\nUnit 2\n"));
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		App.tap(unit, 1);
		assertTrue(App.dialogText().contains("总大小为：1.5M"));
		String progress = App.confirmAndWait();
		// Progress texts are gathered every 100 ms until the toast. The regex rejects any line
		// that starts with a percentage of three or more digits, which rules out 100% as well as
		// any figure beyond it.
		assertTrue(progress, progress.contains("文件下载中，请稍候...") && progress.contains("/1.5M") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		File audio = new File(Constants.currentPath, "bsd_unit3_1.pep");
		assertTrue(audio.length() >= 1610637);
		// The first download raises examcount from 0 to 1. The reload further down leaves it at 1,
		// so a reload is not counted.
		assertEquals(1, unit.prefs.getInt("examcount", 0));
		// A second tap on a downloaded unit starts the word player with no dialog. The player gets
		// the raw word list id and the file path without .pep.
		App.tap(unit, 1);
		Intent next = shadowOf(unit).getNextStartedActivity();
		assertEquals(WordsPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.raw.bsd_unit_word03_01, next.getIntExtra("wordRawId", 0));
		assertEquals(Constants.currentPath + "/bsd_unit3_1", next.getStringExtra("wordPath"));
		list.getChildAt(1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(App.dialogText().contains("你确定要重新下载吗"));
		progress = App.confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		assertEquals(1, unit.prefs.getInt("examcount", 0));
		App.module(home, 3).performLongClick();
		App.ok();
		// A second of looper and real time lets the delete run and post its toast.
		App.elapse(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(audio.exists());
	}

	/** Resuming a partial unit: a missing file on the server is a failure (retried, then offered to resume), and a server
	 *  that ignores Range sends the whole file, which replaces the part on disk. */
	@Test
	public void resumeFailsOnMissingFileAndTakesWholeFileOnce() throws Exception {
		BsdUnitActivity unit = App.openModule(home, 3, BsdUnitActivity.class);
		File audio = new File(Constants.currentPath, "bsd_unit3_1.pep");
		// 100000 zero bytes stand in for a part already on disk, so the next download is a resume.
		try (FileOutputStream out = new FileOutputStream(audio)) {
			out.write(new byte[100000]);
		}
		// serve(true) answers every GET with 404. The app must end with the resume offer, and the
		// part must stay at 100000 bytes.
		App.serve(true);
		App.tap(unit, 1);
		App.ok();
		App.until(() -> App.dialogText().contains("部分文件下载中断"));
		assertEquals(100000, audio.length());
		App.serve(false);
		App.confirmAndWait();
		// serve(false) ignores Range and sends the whole file with 200. The final length must
		// equal unitSizes[3][1], so the part was replaced; appending would leave it 100000 bytes
		// longer.
		assertEquals(unit.unitSizes[3][1], audio.length());
	}

	@Test
	public void wordPlayerHighlightSeekSettingsAndNewWords() throws Exception {
		BsdUnitActivity unit = App.openModule(home, 0, BsdUnitActivity.class);
		App.tap(unit, 1);
		App.confirmAndWait();
		App.tap(unit, 1);
		WordsPlayerActivity player = App.next(unit);
		App.elapse(1000);
		ListView list = (ListView) ((ViewGroup) player.findViewById(R.id.play_flipper)).getChildAt(0);
		assertTrue(App.texts(list).startsWith("festival  [ˈfestɪvl]\nn. 节日\nsport  [spɔːt]\nn. 运动\n"));
		View play = player.findViewById(R.id.play_playorpause);
		play.performClick();
		// Six seconds of playback pass the second word's start, so row 1 must carry the highlight
		// colour.
		App.elapse(6000); // the second word starts at 4.3 s
		int highlight = player.getResources().getColor(R.color.textgreen);
		assertEquals(highlight, english(list, 1).getCurrentTextColor());
		// After a pause, the button's tag is playTag. Tapping row 0 then seeks there and plays, so
		// the tag becomes pauseTag and the seek bar shows less than 3000.
		play.performClick();
		assertEquals(player.playTag, play.getTag());
		list.performItemClick(list.getChildAt(0), 0, 0);
		App.elapse(1500);
		assertEquals(player.pauseTag, play.getTag());
		assertEquals(highlight, english(list, 0).getCurrentTextColor());
		assertTrue(((SeekBar) player.findViewById(R.id.play_seekbar)).getProgress() < 3000);
		player.findViewById(R.id.play_explain_control).performClick();
		App.elapse(100);
		assertFalse(App.texts(list).contains("n. 节日"));
		player.findViewById(R.id.play_set).performClick();
		// App.choices also fails if any radio label is cut or not fully on screen.
		assertEquals("字体一\n字体二\n系统字体\n小\n中\n大\n特大\n播完停止\n循环播放\n不定时\n20分钟\n40分钟\n60分钟\n", App.choices());
		// OK is clicked last, after the size, font, play style and timer choices. The stored
		// values checked next are what those choices save.
		for (int id : new int[] {R.id.playdialog_size01, R.id.playdialog_font02, R.id.playdialog_playstyle02, R.id.playdialog_time03, R.id.playdialog_ok}) {
			App.dialog().findViewById(id).performClick();
		}
		App.elapse(200);
		assertEquals(1, player.prefs.getInt("playexam", 0));
		assertEquals(40, player.prefs.getInt("play_time", -1));
		assertEquals(1, player.prefs.getInt("textfont01", 0));
		assertEquals(15f * player.getResources().getDisplayMetrics().scaledDensity, english(list, 0).getTextSize(), 0.01f);
		list.getChildAt(1).findViewById(R.id.item_play_layout_more).performClick();
		assertTrue(App.dialogText().startsWith("sport\n") && App.dialogText().contains("n. 运动"));
		// The long-click listener is called directly to add row 1 ("sport") to the new words. The
		// toast confirms it was added.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(200, next.getIntExtra("termIndex", -1));
		NewWordsActivity words = Robolectric.buildActivity(NewWordsActivity.class, next).setup().get();
		App.elapse(1000);
		assertTrue(App.texts(words.findViewById(R.id.newword_listview)).startsWith("sport"));
	}

	/** The bsd gate: under 3 points, 5 free downloads counted in "examcount" while the device counter is at most 8. */
	@Test
	public void freeDownloadsEndAtTheQuotaAndDownloadAllAsksForPoints() throws Exception {
		BsdUnitActivity unit = App.openModule(home, 1, BsdUnitActivity.class);
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		// Going by the gate above: examcount 4 with counter 8 still allows the last free download.
		// Then examcount 5, or examcount 4 with counter 9, leads to PointsActivity.
		unit.prefs.edit().putInt("examcount", 4).commit();
		HomeGroupActivity.sharedIndex = 8;
		App.tap(unit, 1);
		App.confirmAndWait(); // the last free download
		unit.prefs.edit().putInt("examcount", 5).commit();
		assertEquals(PointsActivity.class.getName(), App.confirmTap(unit));
		unit.prefs.edit().putInt("examcount", 4).commit();
		HomeGroupActivity.sharedIndex = 9;
		assertEquals(PointsActivity.class.getName(), App.confirmTap(unit));
		// The refused downloads must leave no file for module 1, row 0.
		assertFalse(new File(Constants.currentPath, "bsd_unit1_0.pep").exists());
		unit.prefs.edit().putInt("examcount", 6).commit();
		// The list is opened again so 全部下载 works from the stored examcount of 6. Its dialog gives
		// the size of the units still missing.
		unit = App.openModule(home, 1, BsdUnitActivity.class);
		unit.findViewById(R.id.unit_download_all).performClick();
		assertTrue(App.dialogText().contains("本册剩余单元文件总大小为：8.4M"));
		App.ok();
		assertEquals(PointsActivity.class.getName(), App.started(unit));
		// buyPointsAndDownloadAll turns billing to paid, pays 5 on the points page, rebuilds the
		// list from its intent and runs 全部下载 until "下载成功".
		unit = App.buyPointsAndDownloadAll(unit); // with points bought, 全部下载 fetches every remaining unit
		for (int i = 0; i < unit.unitCounts[1]; i++) {
			assertTrue(unit.isUnitDownloaded(1, i));
		}
	}

	/** Closing the word player ends its watch on calls. */
	@Test
	public void closingTheWordPlayerStopsWatchingCalls() throws Exception {
		BsdUnitActivity unit = App.openModule(home, 0, BsdUnitActivity.class);
		App.tap(unit, 1);
		App.confirmAndWait();
		App.tap(unit, 1);
		ActivityController<WordsPlayerActivity> screen = Robolectric.buildActivity(WordsPlayerActivity.class, shadowOf(unit).getNextStartedActivity()).setup();
		TelephonyManager phone = (TelephonyManager) screen.get().getSystemService(Context.TELEPHONY_SERVICE);
		// While the player is open, the telephony manager must hold a call-state listener. Taking
		// it through pause, stop and destroy must leave no flags.
		assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());
		screen.pause().stop().destroy();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
	}

	@After
	public void tearDown() throws Exception {
		// Billing and the server address are static, so they are reset here even when a test fails
		// partway.
		App.setPaid(false);
		App.serve(null);
	}

	private static TextView english(ListView list, int row) {
		return (TextView) list.getChildAt(row).findViewById(R.id.item_textview_english);
	}
}
