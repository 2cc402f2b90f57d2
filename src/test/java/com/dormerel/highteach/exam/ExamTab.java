package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Drives the 高考 tab from the app's start. */
final class ExamTab {
	private ExamTab() {
	}

	/** Home after the splash with the 高考 tab shown: storage and phone state as on a device, the device counter at
	 *  counter, no exam files, 2-minute audio. */
	static HomeGroupActivity start(int counter) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		App.room();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		AppUtils.writeCounter(counter);
		HomeGroupActivity home = App.start();
		App.deleteFiles(".*\\.(pep|mp3)");
		if (!App.dialogText().isEmpty()) App.ok(); // the home's one-time tip
		home.findViewById(R.id.base_bar_exam_clicklayout).performClick();
		App.idle(100);
		return home;
	}

	/** Long-presses, or taps and starts (as Android would) the screen the host is asked for, cell pos of grid mode. */
	static <T extends Activity> T cell(HomeGroupActivity home, int mode, int pos, boolean longPress) {
		int[] grids = {R.id.group_exam_new_grid0, R.id.group_exam_new_grid1, R.id.group_exam_new_grid2, R.id.group_exam_new_grid3};
		View cell = ((GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(grids[mode])).getChildAt(pos);
		if (longPress) {
			cell.performLongClick();
			return null;
		}
		cell.performClick();
		return App.next(home);
	}

	/** Taps a unit not yet on disk, confirms the offered size and waits for the download. */
	static void download(Activity screen, int pos, String size) throws InterruptedException {
		App.tap(screen, pos);
		assertTrue(App.dialogText(), App.dialogText().contains("总大小为：" + size));
		App.ok();
		App.awaitToast("下载成功");
		ShadowToast.reset();
	}

	/** The size line of the download progress dialog that was shown, e.g. "1.9/2.1M" (downloaded/unit size). */
	static String progress() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.download_size_tv) != null) return ((TextView) d.findViewById(R.id.download_size_tv)).getText().toString();
		}
		return null;
	}

	/** Opens a downloaded unit's WordsPlayerActivity and waits for its words. */
	static WordsPlayerActivity player(Activity screen, int pos, int termAddValue, int termTag) throws InterruptedException {
		App.tap(screen, pos);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(termAddValue, next.getIntExtra("termAddValue", -1));
		assertEquals(termTag, next.getIntExtra("termTag", -1));
		WordsPlayerActivity player = Robolectric.buildActivity(WordsPlayerActivity.class, next).setup().get();
		App.settle();
		return player;
	}

	/** Long-presses word row pos in the player (keeps it in the new-word book); the term of the row stored. */
	static int keepWord(WordsPlayerActivity player, int pos) {
		ListView list = (ListView) ((ViewFlipper) player.findViewById(R.id.play_flipper)).getCurrentView();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constants.currentPath + "/highteach.db", null, SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor c = db.rawQuery("select term from newword order by _id desc", null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			db.close();
		}
	}
}
