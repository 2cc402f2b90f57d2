package com.dormerel.highteach.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.WordsPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

/** Drives the 高考 tab from the app's start (the test App, reached by reflection from this package). */
final class ExamTab {
	private ExamTab() {
	}

	/** Home after the splash with the 高考 tab shown: storage and phone state as on a device, the device counter at
	 *  counter, no exam files, 2-minute audio. */
	static HomeGroupActivity start(int counter) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		AppUtils.writeCounter(counter);
		Method start = Class.forName("com.dormerel.highteach.App").getDeclaredMethod("start");
		start.setAccessible(true);
		HomeGroupActivity home = (HomeGroupActivity) start.invoke(null);
		File[] files = new File(Constants.currentPath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().matches(".*\\.(pep|mp3)")) files[i].delete();
		}
		if (!dialogText().isEmpty()) ok(); // the home's one-time tip
		home.findViewById(R.id.base_bar_exam_clicklayout).performClick();
		idle(100);
		return home;
	}

	/** Long-presses, or taps and starts (as Android would) the screen the host is asked for, cell pos of grid mode. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T cell(HomeGroupActivity home, int mode, int pos, boolean longPress) {
		int[] grids = {R.id.group_exam_new_grid0, R.id.group_exam_new_grid1, R.id.group_exam_new_grid2, R.id.group_exam_new_grid3};
		View cell = ((GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(grids[mode])).getChildAt(pos);
		if (longPress) {
			cell.performLongClick();
			return null;
		}
		cell.performClick();
		return (T) started(home);
	}

	static Activity started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity((Class<Activity>) (Class<?>) classOf(next), next).setup().get();
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static View row(Activity screen, int pos) {
		ListView list = (ListView) screen.findViewById(R.id.unit_listview);
		list.performItemClick(list.getChildAt(pos), pos, 0);
		return list.getChildAt(pos);
	}

	/** Taps a unit not yet on disk, confirms the offered size and waits for the download. */
	static void download(Activity screen, int pos, String size) throws InterruptedException {
		row(screen, pos);
		assertTrue(dialogText(), dialogText().contains("总大小为：" + size));
		ok();
		assertTrue(awaitToast("下载成功"));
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
		row(screen, pos);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(termAddValue, next.getIntExtra("termAddValue", -1));
		assertEquals(termTag, next.getIntExtra("termTag", -1));
		WordsPlayerActivity player = Robolectric.buildActivity(WordsPlayerActivity.class, next).setup().get();
		for (int i = 0; i < 20; i++) {
			idle(100);
			Thread.sleep(20);
		}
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

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the toast shows (background work posts to it). */
	static boolean awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle(100);
			Thread.sleep(20);
		}
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}
