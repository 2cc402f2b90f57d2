/*
 * Tests the 范文背诵 essay lists reached from the 专项 tiles: a download within the free count, the
 * points page past it, resume, reload and delete. Its static helpers are also used by
 * RecitePlayerTest. Essay files sit in Constants.currentPath as recite<term>_<row>.pep, where
 * tiles 6, 7 and 8 map to terms 0, 1 and 2; for example, tile 8, row 1 is recite2_1.pep. essayFile
 * plants a file of a given length to stand for a downloaded or partial essay, and tearDown resets
 * the paid flag and the server mode that some tests change.
 */
package com.dormerel.highteach.recite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

/** 专项 范文背诵: the essay list, its downloads (behind the free count and points) and deleting a tile's files. */
@RunWith(RobolectricTestRunner.class)
public class ReciteUnitTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		home = start();
	}

	/** The app from its launcher, with room on the card and no essay on it. */
	static HomeGroupActivity start() throws Exception {
		// Makes room before the start and removes recite files after it, so no essay is on disk
		// when a test begins.
		App.room();
		HomeGroupActivity home = App.start();
		App.deleteFiles("recite.*");
		return home;
	}

	static ReciteUnitActivity essays(HomeGroupActivity home, int tileIndex) {
		// Taps the tile and returns the activity it started.
		App.practiceTile(home, tileIndex).performClick();
		return App.next(home);
	}

	static View row(ReciteUnitActivity essays, int position) {
		ListView list = (ListView) essays.findViewById(R.id.unit_listview);
		// A fresh row from the adapter, so visibility checks see its current state.
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(ReciteUnitActivity essays, int position) {
		ListView list = (ListView) essays.findViewById(R.id.unit_listview);
		list.performItemClick(row(essays, position), position, 0);
	}

	static String okDialog() {
		// The message is read before OK is pressed, because OK dismisses the dialog.
		String text = App.text(App.dialog(), R.id.commondialog_tipmsg);
		App.ok();
		return text;
	}

	static File essayFile(String name, int size) throws Exception {
		File file = new File(Constants.currentPath, name);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// setLength gives the file exactly size bytes without any writes. A length equal to
			// the server's size, 907003 for recite0_0, makes the essay count as downloaded.
			out.setLength(size);
		}
		return file;
	}

	@Test
	public void essayDownloadsWithinTheFreeCountThenOpensThePlayer() throws Exception {
		ReciteUnitActivity essays = essays(home, 6);
		assertEquals("范文背诵——记叙文", App.title(essays));
		assertEquals(15, ((ListView) essays.findViewById(R.id.unit_listview)).getCount());
		tapRow(essays, 0);
		// 907003 bytes is about 0.86 MB, shown rounded as 0.9M.
		assertTrue(okDialog().startsWith("本单元的单词列表、配音等文件总大小为：0.9M"));
		App.awaitToast("下载成功");
		assertEquals(907003, new File(Constants.currentPath, "recite0_0.pep").length());
		// Both counters rise by one: examrecite for essays and the device-wide sharedIndex.
		assertEquals(1, essays.prefs.getInt("examrecite", 0));
		assertEquals(1, HomeGroupActivity.sharedIndex);
		// Once an essay is downloaded, its row shows the reload icon.
		assertEquals(View.VISIBLE, row(essays, 0).findViewById(R.id.item_unit_reload_iv).getVisibility());
		tapRow(essays, 0);
		Intent player = shadowOf(essays).getNextStartedActivity();
		assertEquals(RecitePlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("记叙文 第1篇", player.getStringExtra("unitName"));
	}

	@Test
	public void usedUpFreeCountAndDownloadAllSendToThePointsPage() throws Exception {
		ReciteUnitActivity essays = essays(home, 7);
		essays.prefs.edit().putInt("examrecite", 5).commit(); // five free essays taken
		tapRow(essays, 0);
		okDialog();
		assertEquals(PointsActivity.class.getName(), App.started(essays));
		essays.prefs.edit().putInt("examrecite", 0).commit();
		HomeGroupActivity.sharedIndex = 9; // the device-wide free count used up
		tapRow(essays, 1);
		okDialog();
		assertEquals(PointsActivity.class.getName(), App.started(essays));

		essays.prefs.edit().putInt("examrecite", 6).commit();
		// The list is reopened so it reads the new examrecite value.
		essays = essays(home, 7); // the download-all button shows from the sixth essay on
		View all = essays.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		// Download-all offers the total size of the essays not yet on disk.
		assertTrue(okDialog().startsWith("本册剩余单元文件总大小为：14.2M"));
		assertEquals(PointsActivity.class.getName(), App.started(essays)); // 10 points needed, none to be had
		// Being sent to points means no essay was fetched.
		assertFalse(new File(Constants.currentPath, "recite1_0.pep").exists());
		App.assertEveryUnitDownloaded(App.buyPointsAndDownloadAll(essays)); // with points bought, 全部下载 fetches every essay
	}

	/** Resuming a partial essay from a server that ignores Range: the whole file replaces the part on disk. */
	@Test
	public void resumeTakesWholeFileOnce() throws Exception {
		File essay = essayFile("recite0_2.pep", 100000);
		ReciteUnitActivity essays = essays(home, 6);
		App.serve(false);
		tapRow(essays, 2);
		// The 100000-byte part exists before the tap, so the row offers to resume. The final
		// length must equal unitSizes[0][2], the essay's full size, rather than the part plus a
		// whole file.
		assertTrue(okDialog().startsWith("你已下载该单元的部分文件"));
		App.awaitToast("下载成功");
		assertEquals(essays.unitSizes[0][2], essay.length());
	}

	@After
	public void tearDown() throws Exception {
		App.setPaid(false);
		App.serve(null);
	}

	@Test
	public void reloadFetchesAnEssayAgainWithoutCountingIt() throws Exception {
		File essay = essayFile("recite2_1.pep", 998118); // a whole but broken file
		ReciteUnitActivity essays = essays(home, 8);
		// The reload icon fetches again over a file that already has the full length.
		row(essays, 1).findViewById(R.id.item_unit_reload_iv).performClick();
		assertTrue(okDialog().startsWith("如果出现无法播放"));
		App.awaitToast("下载成功");
		assertEquals(998118, essay.length());
		try (FileInputStream in = new FileInputStream(essay)) {
			assertEquals(0xFF, in.read()); // the server's audio, not the broken bytes
		}
		// A reload does not count as a free download, so examrecite stays 0.
		assertEquals(0, essays.prefs.getInt("examrecite", 0));
	}

	@Test
	public void longPressOnAReciteTileDeletesItsFiles() throws Exception {
		// recite0_14 is the last of the term's 15 rows, and the .mp3 file shows that either
		// extension is removed. recite1_0 belongs to tile 7 and must survive.
		File[] term0 = {essayFile("recite0_0.pep", 907003), essayFile("recite0_1.mp3", 100), essayFile("recite0_14.pep", 100)};
		File other = essayFile("recite1_0.pep", 100);
		App.practiceTile(home, 6).performLongClick();
		assertEquals("确定要删除该课程的所有文件吗？", okDialog());
		// Deletion finishes asynchronously, so the test waits for its toast before checking the
		// files.
		App.awaitToast("删除成功");
		for (File f : term0) {
			assertFalse(f.getName(), f.exists());
		}
		assertTrue(other.exists());
	}
}
