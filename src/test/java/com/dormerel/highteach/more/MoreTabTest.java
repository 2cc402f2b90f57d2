/*
 * Drives the 更多 tab of a freshly started home. One test opens the use-tips and about pages from
 * their rows. Another mounts two volumes of chosen sizes and moves the data folder to the second,
 * first into a blocked target and then a free one. It then restarts to see the stored path used.
 * The last test turns on the points row and checks that each online row answers with its
 * unavailable toast. The @After hook restores Constants.currentPath because the move test changes
 * that static field.
 */
package com.dormerel.highteach.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;

/** 更多 tab: tips and about, moving the storage, and the points/offers service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTabTest {
	/**
	 * Each test assigns this through App.start, and moreTab and mountVolumes need it to be set
	 * first.
	 */
	private HomeGroupActivity home;

	@After
	public void tearDown() {
		Constants.currentPath = Constants.wordsPath;
	}

	private MoreActivity moreTab() {
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		// Idling the main looper lets the tab's activity become current before it is read back.
		ShadowLooper.idleMainLooper();
		return (MoreActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void useTipAndAboutUsOpenFromMoreTab() throws Exception {
		home = App.start();
		MoreActivity more = moreTab();
		more.findViewById(R.id.more_usetip).performClick();
		// The rows start their screens through the home activity, so the next intent comes from
		// the home's shadow and is built by hand.
		Intent next = shadowOf(home).getNextStartedActivity();
		UseTipActivity tip = Robolectric.buildActivity(UseTipActivity.class, next).setup().get();
		assertEquals("注意事项", App.title(tip));
		assertEquals(tip.getString(R.string.use_tip), text((TextView) tip.findViewById(R.id.usetip_tv)));

		more.findViewById(R.id.more_aboutus).performClick();
		next = shadowOf(home).getNextStartedActivity();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
		assertEquals("关于我们", App.title(about));
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		// The text sits in the second child of the page's root view.
		assertEquals(about.getString(R.string.about_us_text), text((TextView) page.getChildAt(1)));
	}

	/** Two mounted volumes, the first holding the data folder; the main storage is mainStorageMb in total. */
	private void mountVolumes(File card, int mainStorageMb) {
		// The default data folder's parent acts as the main volume and is listed first.
		File sdcard = new File(Constants.wordsPath).getParentFile();
		StorageManager sm = (StorageManager) home.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(sm).resetStorageVolumeList();
		for (File f : new File[] {sdcard, card}) {
			shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(f.getName(), f, f.getName(),
					Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		}
		// ShadowStatFs uses 4096-byte blocks, so 256 blocks make one MB. For example, 4096 MB
		// gives 1048576 blocks, with half free. The card's 102400 blocks come to 400 MB, all free,
		// which is the 剩余400 M the dialog must show.
		int blocks = mainStorageMb * 256;
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks / 2, blocks / 2);
		ShadowStatFs.registerStats(card, 102400, 102400, 102400);
	}

	/** Chooses the volume at index in the dialog LoadPathsTask fills. */
	private static void choosePath(MoreActivity more, int index) throws Exception {
		// The old dialog is kept so the wait ends only once LoadPathsTask has produced a new one.
		Dialog before = more.pathDialog;
		more.findViewById(R.id.more_move).performClick();
		App.waitFor(() -> more.pathDialog != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog == more.pathDialog && dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.commondialog_listview);
		View item = list.getAdapter().getView(index, null, list);
		assertEquals("[ 剩余400 M ]", text((TextView) item.findViewById(R.id.item_size_tv)));
		// Row 0, the current storage, must show its selected mark.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_path_select).getVisibility());
		// The latest toast is kept so the wait ends on the next toast, which is how the move
		// reports its outcome.
		Toast said = ShadowToast.getLatestToast();
		item.findViewById(R.id.item_path_layout).performClick();
		App.waitFor(() -> ShadowToast.getLatestToast() != said);
	}

	@Test
	public void moveStorageCopiesDataAndTheNextStartUsesIt() throws Exception {
		home = App.start();
		File card = Files.createTempDirectory("card").toFile();
		mountVolumes(card, 16384);
		// With 16384 MB on the main storage the move row is hidden, and with 4096 MB it shows.
		assertEquals(View.GONE, moreTab().findViewById(R.id.more_move).getVisibility());
		mountVolumes(card, 4096);
		MoreActivity more = moreTab();
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_move).getVisibility());

		// A target that cannot take the folder: the move fails and nothing is lost.
		File blocked = new File(card, "wordshighteach");
		// A plain file placed where the target folder must go makes the move fail.
		blocked.createNewFile();
		choosePath(more, 1);
		assertEquals(more.getString(R.string.move_sdcard_error_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.wordsPath, Constants.currentPath);
		assertTrue(new File(Constants.wordsPath, "highteach.db").exists());
		// After the failure, currentPath, the database and the rootpath preference are all
		// unchanged.
		assertEquals(null, more.prefs.getString("rootpath", null));

		blocked.delete();
		choosePath(more, 1);
		assertEquals("存储位置修改成功", ShadowToast.getTextOfLatestToast());
		String moved = blocked.getPath();
		assertEquals(moved, more.prefs.getString("rootpath", null));
		// The copied database is over 1000000 bytes and the old folder no longer exists, so the
		// move copies and then removes.
		assertTrue(new File(moved, "highteach.db").length() > 1000000);
		assertFalse(new File(Constants.wordsPath).exists());

		// The next start (a new process: the static path is back at its default) uses the stored path.
		Constants.currentPath = Constants.wordsPath;
		home = App.start();
		// Starting the app alone is enough to move currentPath to the stored path.
		assertEquals(moved, Constants.currentPath);
		assertFalse(new File(Constants.wordsPath).exists());
	}

	@Test
	public void adviceUpdateMoreAppsAndPointsReachTheService() throws Exception {
		home = App.start();
		MoreActivity more = moreTab();
		// The points row stays hidden until showpoints is true, and the tab is reopened after the
		// prefs change.
		assertEquals(View.GONE, more.findViewById(R.id.more_points).getVisibility());
		more.prefs.edit().putBoolean("showpoints", true).putInt("mypoints", 2).commit();
		more = moreTab();

		more.findViewById(R.id.more_advice).performClick();
		Dialog advice = ShadowDialog.getLatestDialog();
		assertEquals(more.getString(R.string.advice_tip), text((TextView) advice.findViewById(R.id.commondialog_tipmsg)));
		advice.findViewById(R.id.commondialog_ok).performClick();
		// Each of the advice, update and more-apps rows answers with its own unavailable toast.
		assertEquals("意见反馈服务不可用", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.more_checkupdate).performClick();
		assertEquals("检查更新服务不可用", ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.more_moresoftware).performClick();
		assertEquals("推荐应用服务不可用", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.more_points).performClick();
		assertEquals("积分服务不可用", ShadowToast.getTextOfLatestToast());
		// The points tap also shows a loading dialog, distinct from the advice one, which must
		// close on its own. The stored 2 points remain afterwards.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading != advice && loading.isShowing());
		App.waitFor(() -> !loading.isShowing());
		assertFalse(loading.isShowing());
		assertEquals(2, more.getMyPoints());
	}
}
