package com.dormerel.highteach.wys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;
import com.dormerel.highteach.second.NewWordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.time.Duration;

import server.ContentServer;

/** 教材 tab, version 1 (wys): modules, unit downloads and the two-page player, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class WysTextbookTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		if (System.getProperty("highteach.server.up") == null) {
			ContentServer.start(URI.create(System.getProperty("highteach.server")).getPort());
			System.setProperty("highteach.server.up", "1");
		}
		home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		for (int i = 0; i < 200 && home.findViewById(R.id.home_start_layout).getVisibility() == View.VISIBLE; i++) {
			idle(100);
		}
		HomeGroupActivity.sharedIndex = 0; // a new device: no free download used
		for (File f : new File(Constants.currentPath).listFiles()) {
			if (f.getName().startsWith("wys_")) f.delete();
		}
		home.findViewById(R.id.home_top_version).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_version1).performClick();
		idle(100);
	}

	/** Download one unit (size, progress, "下载成功"), open it, reload it; a long press on the module deletes its files. */
	@Test
	public void unitDownloadsOpensReloadsAndModuleDeletes() throws Exception {
		WysUnitActivity unit = openModule(0);
		assertTrue(texts(unit.getWindow().getDecorView()).startsWith("必修  1\nModule 1\nModule 2\n"));
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(texts(dialog()).contains("总大小为：3.7M"));
		String progress = confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中，请稍候...") && progress.contains("/3.7M") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		File text = new File(Constants.currentPath, "wys_unittext0_1.pep"), audio = new File(Constants.currentPath, "wys_unit0_1.pep");
		assertTrue(text.length() + audio.length() >= 3907741);
		assertEquals(1, unit.prefs.getInt("downloadcount", 0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(unit).getNextStartedActivity();
		assertEquals(WysPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Module 2", next.getStringExtra("unitName"));
		list.getChildAt(1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(texts(dialog()).contains("你确定要重新下载吗"));
		progress = confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		assertEquals(1, unit.prefs.getInt("downloadcount", 0));
		grid().getChildAt(0).performLongClick();
		assertTrue(texts(dialog()).contains("确定要删除该课程的所有文件吗"));
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(text.exists() || audio.exists());
	}

	@Test
	public void playerPagesHighlightSeekSettingsAndWords() throws Exception {
		WysUnitActivity unit = openModule(0);
		ListView units = (ListView) unit.findViewById(R.id.unit_listview);
		units.performItemClick(units.getChildAt(0), 0, 0);
		confirmAndWait();
		units.performItemClick(units.getChildAt(0), 0, 0);
		WysPlayerActivity player = Robolectric.buildActivity(WysPlayerActivity.class, shadowOf(unit).getNextStartedActivity()).setup().get();
		idle(1500);
		assertFalse(texts(player.getWindow().getDecorView()).matches("(?s).*(练习|讲解).*"));
		player.findViewById(R.id.play_books_topmenu_tv02).performClick();
		idle(1500);
		assertTrue(texts(player.listView).startsWith("This is a placeholder for wys Book 1 Module 1.\n"));
		((ViewPager) player.findViewById(R.id.play_viewpager)).setCurrentItem(0); // a swipe back
		idle(1500);
		assertTrue(texts(player.listView).startsWith("nature  [ˈneɪtʃə]\nn. 自然；本性\nscience"));
		player.findViewById(R.id.play_playorpause).performClick();
		idle(6000); // the second word starts at 4.3 s
		assertEquals(1, player.currentIndex);
		player.findViewById(R.id.play_playorpause).performClick();
		assertEquals(player.playTag, player.playPauseButton.getTag());
		player.listView.performItemClick(player.listView.getChildAt(0), 0, 0);
		idle(1500);
		assertEquals(0, player.currentIndex);
		assertEquals(player.pauseTag, player.playPauseButton.getTag());
		player.findViewById(R.id.play_explain_control).performClick();
		idle(100);
		assertFalse(texts(player.listView).contains("n. 自然"));
		player.findViewById(R.id.play_set).performClick();
		for (int id : new int[] {R.id.playdialog_size04, R.id.playdialog_font03, R.id.playdialog_playstyle02, R.id.playdialog_time02, R.id.playdialog_ok}) {
			dialog().findViewById(id).performClick();
		}
		idle(200);
		assertEquals(1, player.prefs.getInt("playStyle", 0));
		assertEquals(20, player.prefs.getInt("play_time", -1));
		assertEquals(2, player.prefs.getInt("textfont01", 0));
		TextView row = (TextView) player.listView.getChildAt(0).findViewById(R.id.item_textview_english);
		assertEquals(21f * row.getResources().getDisplayMetrics().scaledDensity, row.getTextSize(), 0.01f);
		player.listView.getChildAt(0).findViewById(R.id.item_play_layout_more).performClick();
		assertTrue(texts(dialog()).startsWith("nature\n") && texts(dialog()).contains("n. 自然；本性"));
		player.listView.getOnItemLongClickListener().onItemLongClick(player.listView, player.listView.getChildAt(0), 0, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(100, next.getIntExtra("termIndex", -1));
		NewWordsActivity words = Robolectric.buildActivity(NewWordsActivity.class, next).setup().get();
		idle(1000);
		assertTrue(texts(words.findViewById(R.id.newword_listview)).startsWith("nature"));
	}

	/** The wys gate: under 10 points, 4 free downloads ("downloadcount") while the device counter is at most 8. */
	@Test
	public void freeDownloadsEndAtTheQuotaAndDownloadAllAsksForPoints() throws Exception {
		WysUnitActivity unit = openModule(1);
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		unit.prefs.edit().putInt("downloadcount", 3).commit();
		HomeGroupActivity.sharedIndex = 8;
		list.performItemClick(list.getChildAt(1), 1, 0);
		confirmAndWait(); // the last free download
		HomeGroupActivity.sharedIndex = 9;
		assertEquals(PointsActivity.class.getName(), confirmTap(unit, list));
		HomeGroupActivity.sharedIndex = 0;
		unit.prefs.edit().putInt("downloadcount", 4).commit();
		assertEquals(PointsActivity.class.getName(), confirmTap(unit, list));
		assertFalse(new File(Constants.currentPath, "wys_unit1_0.pep").exists());
		unit.prefs.edit().putInt("downloadcount", 5).commit();
		unit = openModule(1);
		unit.findViewById(R.id.unit_download_all).performClick();
		assertTrue(texts(dialog()).contains("本册剩余单元文件总大小为：20.0M"));
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(100);
		assertEquals(PointsActivity.class.getName(), shadowOf(unit).getNextStartedActivity().getComponent().getClassName());
		shadowOf(unit.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	private GridView grid() {
		return (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.main_grid_view);
	}

	private WysUnitActivity openModule(int position) {
		grid().getChildAt(position).performClick();
		return Robolectric.buildActivity(WysUnitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** OK on the download dialog, then the progress dialog's texts until the toast. */
	private static String confirmAndWait() throws Exception {
		dialog().findViewById(R.id.commondialog_ok).performClick();
		ShadowToast.reset();
		String progress = "";
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
			idle(100);
			progress += texts(dialog());
		}
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		return progress;
	}

	private static String confirmTap(WysUnitActivity unit, ListView list) throws Exception {
		list.performItemClick(list.getChildAt(0), 0, 0);
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(100);
		return shadowOf(unit).getNextStartedActivity().getComponent().getClassName();
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) { // at the pace of the player's progress thread (real time)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static String texts(View view) {
		String s = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return view.getVisibility() == View.VISIBLE ? s : "";
	}
}
