package com.dormerel.highteach.second;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/** 教材 tab, version 0: a module's unit list, its downloads and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextbookUnitTest {
	private HomeGroupActivity home;

	/** App start with no unit files, no points and the free downloads unused (counter file 0). */
	static HomeGroupActivity start() throws Exception {
		App.room();
		AppUtils.writeCounter(0);
		Constants.currentPath = Constants.wordsPath;
		Constants.serverUrl = System.getProperty("highteach.server");
		App.deleteFiles("unit.*\\.(pep|mp3)");
		return App.start();
	}

	static ListView rows(UnitActivity units) {
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		list.measure(1080, 1920);
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	static void tapUnit(UnitActivity units, int unit) {
		ListView list = rows(units);
		list.performItemClick(list.getChildAt(unit), unit, 0);
	}

	/** A user's tap on a unit not yet downloaded, OK in the size dialog, until "下载成功". */
	static void download(UnitActivity units, int unit) throws Exception {
		tapUnit(units, unit);
		App.ok();
		App.awaitToast("下载成功");
	}

	/** The progress dialog: bytes so far of the unit's total (MB), and a percent below 100. */
	private static void assertProgressOf(String totalMb) throws InterruptedException {
		App.idle(10);
		for (int i = 0; i < 100 && App.dialog().findViewById(R.id.download_size_tv) == null; i++) { // the download thread not yet started
			Thread.sleep(5);
			App.idle(10);
		}
		String progress = App.texts(App.dialog());
		assertTrue(progress, progress.matches("(?s)(服务器连接中|文件下载中)，请稍候...\n\\d+\\.\\d/" + totalMb + "M\n\\d{1,2}%\n"));
	}

	private static boolean reloadShown(UnitActivity units, int unit) {
		return rows(units).getChildAt(unit).findViewById(R.id.item_unit_reload_iv).getVisibility() == View.VISIBLE;
	}

	private static File file(String kind, int term, int unit) {
		return new File(Constants.currentPath + "/" + kind + term + "_" + unit + ".pep");
	}

	/** What an interrupted transfer leaves behind. */
	private static void truncate(File f, long length) throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.setLength(length);
		}
	}

	@Before
	public void setUp() throws Exception {
		home = start();
	}

	@After
	public void tearDown() throws Exception {
		App.setPaid(false);
		App.serve(null);
	}

	@Test
	public void moduleTileOpensItsUnitListWithDownloadState() throws Exception {
		UnitActivity units = App.openModule(home, 1, UnitActivity.class);
		String screen = App.texts(units);
		assertTrue(screen, screen.startsWith("必修  2\nUnit 1\nUnit 2\nUnit 3\nUnit 4\nUnit 5\n"));
		for (int i = 0; i < 5; i++) {
			assertFalse(reloadShown(units, i));
		}
	}

	@Test
	public void tapDownloadsAFreeUnitWhichThenOpensAndIsMarked() throws Exception {
		UnitActivity units = App.openModule(home, 0, UnitActivity.class);
		tapUnit(units, 1);
		assertTrue(App.dialogText(), App.dialogText().contains("该单元需下载的文件总大小为：4.0M（包括单词、课文、高清发音、翻译、讲解、配套练习题等），请留意您的手机流量。"));
		App.ok();
		assertProgressOf("4.0");
		App.awaitToast("下载成功");
		assertTrue(reloadShown(units, 1));
		assertEquals(1, units.prefs.getInt("downloadcount", 0));
		assertEquals(1, AppUtils.readCounter());

		tapUnit(units, 1);
		Intent next = shadowOf(units).getNextStartedActivity();
		assertEquals(BooksPlayerActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals("Unit 2", next.getStringExtra("unitName"));
		units = Robolectric.buildActivity(UnitActivity.class, units.getIntent()).setup().get();
		int marked = units.getResources().getColor(R.color.latest_use_color);
		assertEquals(marked, ((TextView) rows(units).getChildAt(1).findViewById(R.id.item_textview)).getCurrentTextColor());
		assertFalse(marked == ((TextView) rows(units).getChildAt(0).findViewById(R.id.item_textview)).getCurrentTextColor());
	}

	@Test
	public void withoutNetworkTheTapSaysSoAndDownloadsNothing() throws Exception {
		UnitActivity units = App.openModule(home, 0, UnitActivity.class);
		shadowOf((ConnectivityManager) units.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapUnit(units, 0);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertFalse(file("unittext", 0, 0).exists());
	}

	/** Free downloads end at downloadcount 4 or a device counter past 8; with no points the tap opens PointsActivity. */
	@Test
	public void pastTheFreeDownloadsWithoutPointsTheTapOpensThePointsPage() throws Exception {
		UnitActivity units = App.openModule(home, 0, UnitActivity.class);
		units.prefs.edit().putInt("downloadcount", 4).commit();
		tapUnit(units, 0);
		App.ok();
		assertEquals(PointsActivity.class.getName(), App.started(units));

		units.prefs.edit().putInt("downloadcount", 3).commit();
		HomeGroupActivity.sharedIndex = 9;
		tapUnit(units, 0);
		App.ok();
		assertEquals(PointsActivity.class.getName(), App.started(units));
		assertFalse(file("unittext", 0, 0).exists());
	}

	/** Past the free downloads a tap leads to the points page; with points bought there (billing paid) "全部下载"
	 *  fetches every unit; a unit's reload icon fetches it anew. */
	@Test
	public void downloadAllFetchesEveryUnitAndReloadFetchesOneAnew() throws Exception {
		UnitActivity units = App.openModule(home, 8, UnitActivity.class);
		HomeGroupActivity.sharedIndex = 9;
		App.setPaid(true);
		App.pay(App.pointsPage(units), "5"); // 300 points
		units = Robolectric.buildActivity(UnitActivity.class, units.getIntent()).setup().get(); // back in the unit list
		View all = units.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		assertTrue(App.dialogText(), App.dialogText().contains("本册剩余单元文件总大小为：20.3M"));
		App.ok();
		App.awaitToast("下载成功");
		for (int i = 0; i < 5; i++) {
			assertTrue(units.isUnitDownloaded(8, i));
		}
		assertEquals(View.GONE, all.getVisibility());

		truncate(file("unit", 8, 2), 20000);
		rows(units).getChildAt(2).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(App.dialogText().contains("你确定要重新下载吗?"));
		App.ok();
		assertProgressOf("3.9");
		App.awaitToast("下载成功");
		assertTrue(units.isUnitDownloaded(8, 2));
		assertEquals(5, units.prefs.getInt("downloadcount", 0));
	}

	/** An interrupted unit resumes: a file missing on the server is a failure (retried, then offered to resume), and a
	 *  server that ignores Range sends the whole file, which replaces the part on disk. */
	@Test
	public void resumeFailsOnMissingFileAndTakesWholeFileOnce() throws Exception {
		UnitActivity units = App.openModule(home, 0, UnitActivity.class);
		download(units, 1);
		File audio = file("unit", 0, 1);
		long whole = audio.length();
		truncate(audio, 20000);
		App.serve(true);
		tapUnit(units, 1);
		App.ok();
		App.until(() -> App.dialogText().contains("部分文件下载中断"));
		assertEquals(20000, audio.length());
		App.serve(false);
		App.ok();
		App.awaitToast("下载成功");
		assertEquals(whole, audio.length());
	}

	@Test
	public void longPressOnAModuleDeletesItsFiles() throws Exception {
		UnitActivity units = App.openModule(home, 0, UnitActivity.class);
		download(units, 0);
		App.module(home, 0).performLongClick();
		assertTrue(App.dialogText().contains("确定要删除该课程的所有文件吗？"));
		App.ok();
		App.awaitToast("删除成功");
		assertFalse(file("unittext", 0, 0).exists() || file("unit_text_lan", 0, 0).exists() || file("unit", 0, 0).exists());
		units = Robolectric.buildActivity(UnitActivity.class, units.getIntent()).setup().get();
		assertFalse(reloadShown(units, 0));
	}

	/** A unit counts as downloaded when its files reach the size table; one byte short, the tap offers the download again. */
	@Test
	public void aUnitOneByteShortOfItsSizeIsNotDownloaded() throws Exception {
		UnitActivity units = App.openModule(home, 0, UnitActivity.class);
		download(units, 0);
		File audio = file("unit", 0, 0);
		assertEquals(units.fileSizes[0][0], file("unittext", 0, 0).length() + file("unit_text_lan", 0, 0).length() + audio.length());
		assertTrue(reloadShown(units, 0));
		truncate(audio, audio.length() - 1);
		units = Robolectric.buildActivity(UnitActivity.class, units.getIntent()).setup().get();
		assertFalse(reloadShown(units, 0));
		tapUnit(units, 0);
		assertNull(shadowOf(units).getNextStartedActivity());
		assertTrue(App.dialogText(), App.dialogText().contains("你已下载该单元的部分文件（99%）"));
	}

	/** A partial file is completed with "Range: bytes=N-": the result is byte for byte the whole file. */
	@Test
	public void aPartialDownloadResumesWithRange() throws Exception {
		UnitActivity units = App.openModule(home, 0, UnitActivity.class);
		download(units, 0);
		File text = file("unittext", 0, 0);
		byte[] whole = Files.readAllBytes(text.toPath());
		truncate(text, 123457);
		units = Robolectric.buildActivity(UnitActivity.class, units.getIntent()).setup().get();
		download(units, 0);
		assertArrayEquals(whole, Files.readAllBytes(text.toPath()));
		assertTrue(units.isUnitDownloaded(0, 0));
	}
}
