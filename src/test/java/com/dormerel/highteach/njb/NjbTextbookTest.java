package com.dormerel.highteach.njb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;
import com.dormerel.highteach.second.WordsPlayerActivity;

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

/** 教材 tab, version 3 (njb): modules, unit downloads and the word player, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NjbTextbookTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		if (System.getProperty("highteach.server.up") == null) {
			ContentServer.start(URI.create(System.getProperty("highteach.server")).getPort());
			System.setProperty("highteach.server.up", "1");
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		for (int i = 0; i < 200 && home.findViewById(R.id.home_start_layout).getVisibility() == View.VISIBLE; i++) {
			idle(100);
		}
		HomeGroupActivity.sharedIndex = 0; // a new device: no free download used
		for (File f : new File(Constants.currentPath).listFiles()) {
			if (f.getName().startsWith("njb_")) f.delete();
		}
		home.findViewById(R.id.home_top_version).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_version3).performClick();
		idle(100);
	}

	/** Download one unit (file named with the device prefix), open it (new words under term + 300), reload it; a long press deletes. */
	@Test
	public void unitDownloadsOpensReloadsAndModuleDeletes() throws Exception {
		NjbUnitActivity unit = openModule(6);
		assertTrue(texts(unit.getWindow().getDecorView()).startsWith("模块七（仅单词）\nUnit 1\nUnit 2\nUnit 3\nUnit 4\n"));
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(texts(dialog()).contains("总大小为：2.7M"));
		String progress = confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中，请稍候...") && progress.contains("/2.7M") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		File audio = new File(Constants.currentPath, "njb_unit" + unit.prefs.getString("udid", null) + "_6_1.pep");
		assertTrue(audio.length() >= 2786147);
		assertEquals(1, unit.prefs.getInt("njbcount", 0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(unit).getNextStartedActivity();
		assertEquals(R.raw.njb_unit_word06_01, next.getIntExtra("wordRawId", 0));
		WordsPlayerActivity player = Robolectric.buildActivity(WordsPlayerActivity.class, next).setup().get();
		idle(1000);
		assertTrue(texts(player.findViewById(R.id.play_flipper)).startsWith("weather  [ˈweðə]\nn. 天气\ngarden"));
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		assertEquals(306, shadowOf(player).getNextStartedActivity().getIntExtra("termIndex", -1));
		list.getChildAt(1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(texts(dialog()).contains("你确定要重新下载吗"));
		progress = confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		assertEquals(1, unit.prefs.getInt("njbcount", 0));
		grid().getChildAt(6).performLongClick();
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(audio.exists());
	}

	/** The njb gate: under 10 points, 4 free downloads counted in "njbcount" while the device counter is at most 8; unit 4 of 必修6 (size 0) opens without one. */
	@Test
	public void freeDownloadsEndAtTheQuotaAndDownloadAllAsksForPoints() throws Exception {
		NjbUnitActivity unit = openModule(5);
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		unit.prefs.edit().putInt("njbcount", 3).commit();
		HomeGroupActivity.sharedIndex = 8;
		list.performItemClick(list.getChildAt(1), 1, 0);
		confirmAndWait(); // the last free download
		list.performItemClick(list.getChildAt(3), 3, 0);
		assertEquals(WordsPlayerActivity.class.getName(), shadowOf(unit).getNextStartedActivity().getComponent().getClassName());
		unit.prefs.edit().putInt("njbcount", 4).commit();
		assertEquals(PointsActivity.class.getName(), confirmTap(unit, list));
		unit.prefs.edit().putInt("njbcount", 3).commit();
		HomeGroupActivity.sharedIndex = 9;
		assertEquals(PointsActivity.class.getName(), confirmTap(unit, list));
		unit.prefs.edit().putInt("njbcount", 5).commit();
		unit = openModule(5);
		unit.findViewById(R.id.unit_download_all).performClick();
		assertTrue(texts(dialog()).contains("本册剩余单元文件总大小为：7.2M"));
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(100);
		assertEquals(PointsActivity.class.getName(), shadowOf(unit).getNextStartedActivity().getComponent().getClassName());
	}

	private GridView grid() {
		return (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.main_grid_view);
	}

	private NjbUnitActivity openModule(int position) {
		grid().getChildAt(position).performClick();
		return Robolectric.buildActivity(NjbUnitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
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

	private static String confirmTap(NjbUnitActivity unit, ListView list) throws Exception {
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
