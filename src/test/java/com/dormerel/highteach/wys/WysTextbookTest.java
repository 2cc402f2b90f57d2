/*
 * Drives the version-1 textbook flow from the launcher: setUp starts the app through the version1
 * popup, so every unit file the tests check carries the wys_ prefix in Constants.currentPath. Each
 * test opens a module, taps units and confirms dialogs through App helpers. It then checks files
 * on disk, the downloadcount and play prefs, started intents and the player's lists. tearDown
 * turns billing back to unpaid and clears the App.serve mode, so a test that changes either does
 * not carry it into the next.
 */
package com.dormerel.highteach.wys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;
import com.dormerel.highteach.second.NewWordsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 教材 tab, version 1 (wys): modules, unit downloads and the two-page player, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WysTextbookTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		home = App.startVersion(R.id.popup_version1, "wys_");
	}

	/** Download one unit (size, progress, "下载成功"), open it, reload it; a long press on the module deletes its files. */
	@Test
	public void unitDownloadsOpensReloadsAndModuleDeletes() throws Exception {
		WysUnitActivity unit = App.openModule(home, 0, WysUnitActivity.class);
		assertTrue(App.texts(unit).startsWith("必修  1\nModule 1\nModule 2\n"));
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		App.tap(unit, 1);
		assertTrue(App.dialogText().contains("总大小为：3.7M"));
		// The captured progress text names the 3.7M total and never shows a percent of three
		// digits.
		String progress = App.confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中，请稍候...") && progress.contains("/3.7M") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		File text = new File(Constants.currentPath, "wys_unittext0_1.pep"), audio = new File(Constants.currentPath, "wys_unit0_1.pep");
		assertTrue(text.length() + audio.length() >= 3907741);
		assertEquals(1, unit.prefs.getInt("downloadcount", 0));
		App.tap(unit, 1);
		Intent next = shadowOf(unit).getNextStartedActivity();
		assertEquals(WysPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Module 2", next.getStringExtra("unitName"));
		list.getChildAt(1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(App.dialogText().contains("你确定要重新下载吗"));
		progress = App.confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		// Reloading an already downloaded unit leaves downloadcount at 1, so a reload does not use
		// up a free download.
		assertEquals(1, unit.prefs.getInt("downloadcount", 0));
		App.module(home, 0).performLongClick();
		assertTrue(App.dialogText().contains("确定要删除该课程的所有文件吗"));
		App.ok();
		App.elapse(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(text.exists() || audio.exists());
	}

	/** Resuming a partial unit from a server that ignores Range: the whole file replaces the part on disk. */
	@Test
	public void resumeTakesWholeFileOnce() throws Exception {
		WysUnitActivity unit = App.openModule(home, 0, WysUnitActivity.class);
		File text = new File(Constants.currentPath, "wys_unittext0_1.pep"), audio = new File(Constants.currentPath, "wys_unit0_1.pep");
		// 100000 zero bytes act as a partial text file; if the download appended to them instead
		// of replacing them, the total below would exceed the size table by that much.
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write(new byte[100000]);
		}
		App.serve(false);
		App.tap(unit, 1);
		App.confirmAndWait();
		assertEquals(unit.unitSizes[0][1], text.length() + audio.length());
	}

	@Test
	public void playerPagesHighlightSeekSettingsAndWords() throws Exception {
		WysUnitActivity unit = App.openModule(home, 0, WysUnitActivity.class);
		App.tap(unit, 0);
		App.confirmAndWait();
		App.tap(unit, 0);
		WysPlayerActivity player = App.next(unit);
		App.elapse(1500);
		// This player's screen carries no 练习 or 讲解 text.
		assertFalse(App.texts(player).matches("(?s).*(练习|讲解).*"));
		player.findViewById(R.id.play_books_topmenu_tv02).performClick();
		App.elapse(1500);
		assertTrue(App.texts(player.listView).startsWith("This is a placeholder for wys Book 1 Module 1.\n"));
		((ViewPager) player.findViewById(R.id.play_viewpager)).setCurrentItem(0); // a swipe back
		App.elapse(1500);
		assertTrue(App.texts(player.listView).startsWith("nature  [ˈneɪtʃə]\nn. 自然；本性\nscience"));
		assertEquals(player.words.size(), player.phonetics.size()); // the words reloaded, not added to the first load
		// words, phonetics and inDictFlags are parallel lists, with index i of each describing the
		// same word, so their sizes must match.
		assertEquals(player.words.size(), player.inDictFlags.size());
		player.findViewById(R.id.play_playorpause).performClick();
		App.elapse(6000); // the second word starts at 4.3 s
		assertEquals(1, player.currentIndex);
		// Pausing sets the button tag to playTag; tapping row 0 then seeks there and resumes,
		// which switches the tag to pauseTag.
		player.findViewById(R.id.play_playorpause).performClick();
		assertEquals(player.playTag, player.playPauseButton.getTag());
		player.listView.performItemClick(player.listView.getChildAt(0), 0, 0);
		App.elapse(1500);
		assertEquals(0, player.currentIndex);
		assertEquals(player.pauseTag, player.playPauseButton.getTag());
		player.findViewById(R.id.play_explain_control).performClick();
		App.elapse(100);
		assertFalse(App.texts(player.listView).contains("n. 自然"));
		player.findViewById(R.id.play_set).performClick();
		assertEquals("字体一\n字体二\n系统字体\n小\n中\n大\n特大\n播完停止\n单页循环\n自动下一页\n不定时\n20分钟\n40分钟\n60分钟\n", App.choices()); // no speed group: this screen ignores it
		// Clicked in order with OK last; the checks below show play style 02 stored as 1, font 03
		// as 2 and time 02 as 20 minutes.
		for (int id : new int[] {R.id.playdialog_size04, R.id.playdialog_font03, R.id.playdialog_playstyle02, R.id.playdialog_time02, R.id.playdialog_ok}) {
			App.dialog().findViewById(id).performClick();
		}
		App.elapse(200);
		assertEquals(1, player.prefs.getInt("playStyle", 0));
		assertEquals(20, player.prefs.getInt("play_time", -1));
		assertEquals(2, player.prefs.getInt("textfont01", 0));
		TextView row = (TextView) player.listView.getChildAt(0).findViewById(R.id.item_textview_english);
		// 21 sp in pixels, through scaledDensity.
		assertEquals(21f * row.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.01f);
		player.listView.getChildAt(0).findViewById(R.id.item_play_layout_more).performClick();
		assertTrue(App.dialogText().startsWith("nature\n") && App.dialogText().contains("n. 自然；本性"));
		// A long press on row 0 adds its word to the new-word book, which the new-words screen
		// below then lists first.
		player.listView.getOnItemLongClickListener().onItemLongClick(player.listView, player.listView.getChildAt(0), 0, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		// The new-words screen is started with termIndex 100 from this player.
		assertEquals(100, next.getIntExtra("termIndex", -1));
		NewWordsActivity words = Robolectric.buildActivity(NewWordsActivity.class, next).setup().get();
		App.elapse(1000);
		assertTrue(App.texts(words.findViewById(R.id.newword_listview)).startsWith("nature"));
		// A fresh player built from the same intent is run through pause, stop and destroy.
		WysPlayerActivity closed = Robolectric.buildActivity(WysPlayerActivity.class, player.getIntent()).setup().pause().stop().destroy().get();
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(closed.getSystemService(TelephonyManager.class)).getEventFlags()); // hears no more calls
	}

	/** The wys gate: under 10 points, 4 free downloads ("downloadcount") while the device counter is at most 8. */
	@Test
	public void freeDownloadsEndAtTheQuotaAndDownloadAllAsksForPoints() throws Exception {
		WysUnitActivity unit = App.openModule(home, 1, WysUnitActivity.class);
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		// downloadcount 3 with the device counter at 8 is still inside the free quota, so this
		// download goes through.
		unit.prefs.edit().putInt("downloadcount", 3).commit();
		HomeGroupActivity.sharedIndex = 8;
		App.tap(unit, 1);
		App.confirmAndWait(); // the last free download
		// A counter of 9 alone sends the tap to the points page; so does downloadcount 4 with the
		// counter back at 0, and no unit file is written.
		HomeGroupActivity.sharedIndex = 9;
		assertEquals(PointsActivity.class.getName(), App.confirmTap(unit));
		HomeGroupActivity.sharedIndex = 0;
		unit.prefs.edit().putInt("downloadcount", 4).commit();
		assertEquals(PointsActivity.class.getName(), App.confirmTap(unit));
		assertFalse(new File(Constants.currentPath, "wys_unit1_0.pep").exists());
		// The module is reopened after downloadcount is raised to 5; 全部下载 confirms the 20.0M
		// remaining and then, without points, opens the points page.
		unit.prefs.edit().putInt("downloadcount", 5).commit();
		unit = App.openModule(home, 1, WysUnitActivity.class);
		unit.findViewById(R.id.unit_download_all).performClick();
		assertTrue(App.dialogText().contains("本册剩余单元文件总大小为：20.0M"));
		App.ok();
		assertEquals(PointsActivity.class.getName(), App.started(unit));
		ConnectivityManager net = unit.getSystemService(ConnectivityManager.class);
		NetworkInfo on = net.getActiveNetworkInfo();
		// With no active network the tap stops at the 网络连接失败 toast; the saved network is restored
		// before buying.
		shadowOf(net).setActiveNetworkInfo(null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(on);
		unit = App.buyPointsAndDownloadAll(unit); // with points bought, 全部下载 fetches every remaining unit
		// Module 1 has six units, and each is complete after the bought download-all.
		for (int i = 0; i < 6; i++) {
			assertTrue(unit.isUnitComplete(1, i));
		}
	}

	@After
	public void tearDown() throws Exception {
		App.setPaid(false);
		App.serve(null);
	}
}
