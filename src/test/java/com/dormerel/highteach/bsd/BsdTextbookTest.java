package com.dormerel.highteach.bsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;
import com.dormerel.highteach.second.NewWordsActivity;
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

/** 教材 tab, version 2 (bsd): modules, unit downloads and the word player, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BsdTextbookTest {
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
			if (f.getName().startsWith("bsd_")) f.delete();
		}
		home.findViewById(R.id.home_top_version).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_version2).performClick();
		idle(100);
	}

	/** Download one unit (size, progress, "下载成功"), open it, reload it; a long press on the module deletes its file. */
	@Test
	public void unitDownloadsOpensReloadsAndModuleDeletes() throws Exception {
		BsdUnitActivity unit = openModule(3);
		assertTrue(texts(unit.getWindow().getDecorView()).startsWith("必修4（仅单词）\nUnit 1\nUnit 2\n"));
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(texts(dialog()).contains("总大小为：1.5M"));
		String progress = confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中，请稍候...") && progress.contains("/1.5M") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		File audio = new File(Constants.currentPath, "bsd_unit3_1.pep");
		assertTrue(audio.length() >= 1610637);
		assertEquals(1, unit.prefs.getInt("examcount", 0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(unit).getNextStartedActivity();
		assertEquals(WordsPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.raw.bsd_unit_word03_01, next.getIntExtra("wordRawId", 0));
		assertEquals(Constants.currentPath + "/bsd_unit3_1", next.getStringExtra("wordPath"));
		list.getChildAt(1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(texts(dialog()).contains("你确定要重新下载吗"));
		progress = confirmAndWait();
		assertTrue(progress, progress.contains("文件下载中") && !progress.matches("(?s).*\n\\d{3,}%.*"));
		assertEquals(1, unit.prefs.getInt("examcount", 0));
		grid().getChildAt(3).performLongClick();
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(1000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(audio.exists());
	}

	@Test
	public void wordPlayerHighlightSeekSettingsAndNewWords() throws Exception {
		BsdUnitActivity unit = openModule(0);
		ListView units = (ListView) unit.findViewById(R.id.unit_listview);
		units.performItemClick(units.getChildAt(1), 1, 0);
		confirmAndWait();
		units.performItemClick(units.getChildAt(1), 1, 0);
		WordsPlayerActivity player = Robolectric.buildActivity(WordsPlayerActivity.class, shadowOf(unit).getNextStartedActivity()).setup().get();
		idle(1000);
		ListView list = (ListView) ((ViewGroup) player.findViewById(R.id.play_flipper)).getChildAt(0);
		assertTrue(texts(list).startsWith("festival  [ˈfestɪvl]\nn. 节日\nsport  [spɔːt]\nn. 运动\n"));
		View play = player.findViewById(R.id.play_playorpause);
		play.performClick();
		idle(6000); // the second word starts at 4.3 s
		int highlight = player.getResources().getColor(R.color.textgreen);
		assertEquals(highlight, english(list, 1).getCurrentTextColor());
		play.performClick();
		assertEquals(player.playTag, play.getTag());
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle(1500);
		assertEquals(player.pauseTag, play.getTag());
		assertEquals(highlight, english(list, 0).getCurrentTextColor());
		assertTrue(((SeekBar) player.findViewById(R.id.play_seekbar)).getProgress() < 3000);
		player.findViewById(R.id.play_explain_control).performClick();
		idle(100);
		assertFalse(texts(list).contains("n. 节日"));
		player.findViewById(R.id.play_set).performClick();
		for (int id : new int[] {R.id.playdialog_size01, R.id.playdialog_font02, R.id.playdialog_playstyle02, R.id.playdialog_time03, R.id.playdialog_ok}) {
			dialog().findViewById(id).performClick();
		}
		idle(200);
		assertEquals(1, player.prefs.getInt("playexam", 0));
		assertEquals(40, player.prefs.getInt("play_time", -1));
		assertEquals(1, player.prefs.getInt("textfont01", 0));
		assertEquals(15f * player.getResources().getDisplayMetrics().scaledDensity, english(list, 0).getTextSize(), 0.01f);
		list.getChildAt(1).findViewById(R.id.item_play_layout_more).performClick();
		assertTrue(texts(dialog()).startsWith("sport\n") && texts(dialog()).contains("n. 运动"));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(200, next.getIntExtra("termIndex", -1));
		NewWordsActivity words = Robolectric.buildActivity(NewWordsActivity.class, next).setup().get();
		idle(1000);
		assertTrue(texts(words.findViewById(R.id.newword_listview)).startsWith("sport"));
	}

	/** The bsd gate: under 3 points, 5 free downloads counted in "examcount" while the device counter is at most 8. */
	@Test
	public void freeDownloadsEndAtTheQuotaAndDownloadAllAsksForPoints() throws Exception {
		BsdUnitActivity unit = openModule(1);
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		unit.prefs.edit().putInt("examcount", 4).commit();
		HomeGroupActivity.sharedIndex = 8;
		list.performItemClick(list.getChildAt(1), 1, 0);
		confirmAndWait(); // the last free download
		unit.prefs.edit().putInt("examcount", 5).commit();
		assertEquals(PointsActivity.class.getName(), confirmTap(unit, list));
		unit.prefs.edit().putInt("examcount", 4).commit();
		HomeGroupActivity.sharedIndex = 9;
		assertEquals(PointsActivity.class.getName(), confirmTap(unit, list));
		assertFalse(new File(Constants.currentPath, "bsd_unit1_0.pep").exists());
		unit.prefs.edit().putInt("examcount", 6).commit();
		unit = openModule(1);
		unit.findViewById(R.id.unit_download_all).performClick();
		assertTrue(texts(dialog()).contains("本册剩余单元文件总大小为：8.4M"));
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(100);
		assertEquals(PointsActivity.class.getName(), shadowOf(unit).getNextStartedActivity().getComponent().getClassName());
	}

	private GridView grid() {
		return (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.main_grid_view);
	}

	private BsdUnitActivity openModule(int position) {
		grid().getChildAt(position).performClick();
		return Robolectric.buildActivity(BsdUnitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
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

	private static String confirmTap(BsdUnitActivity unit, ListView list) throws Exception {
		list.performItemClick(list.getChildAt(0), 0, 0);
		dialog().findViewById(R.id.commondialog_ok).performClick();
		idle(100);
		return shadowOf(unit).getNextStartedActivity().getComponent().getClassName();
	}

	private static TextView english(ListView list, int row) {
		return (TextView) list.getChildAt(row).findViewById(R.id.item_textview_english);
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
