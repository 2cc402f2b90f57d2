package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.more.PointsActivity;
import com.wanpu.pay.PayConnect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import server.ContentServer;

/** Drives the app as a user does: from the launcher, through the tab host, with the content server running. */
public final class App {
	private static HttpServer other;

	private App() {
	}

	/** Starts the content server stand-in once per JVM, at the address -Dhighteach.server gives. */
	private static synchronized void startServer() throws Exception {
		if (System.getProperty("highteach.server.up") == null) {
			ContentServer.start(URI.create(System.getProperty("highteach.server")).getPort());
			System.setProperty("highteach.server.up", "1");
		}
	}

	/** Points the app (Constants.serverUrl) at a server that ignores Range and answers every GET with the stand-in's whole
	 *  file (200), or with 404 when missing; serve(null) points it back at the stand-in. */
	public static void serve(Boolean missing) throws Exception {
		if (other != null) other.stop(0);
		other = null;
		String stand = Constants.serverUrl = System.getProperty("highteach.server");
		if (missing == null) return;
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] body = new byte[0];
			if (!missing) try (InputStream in = new URL(stand + exchange.getRequestURI()).openStream()) {
				body = in.readAllBytes();
			}
			exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		Constants.serverUrl = "http://127.0.0.1:" + other.getAddress().getPort();
	}

	/** The launcher activity, after the splash has passed. */
	public static HomeGroupActivity start() throws Exception {
		startServer();
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		for (int i = 0; i < 200 && home.startLayout.getVisibility() == View.VISIBLE; i++) {
			idle(100);
			Thread.sleep(20);
		}
		return home;
	}

	/** The 教材 tab of a version (popup item R.id.popup_versionN) on a new device (no free download used), with room on
	 *  the card, 60 s audio and no files named prefix*. */
	public static HomeGroupActivity startVersion(int popupItem, String prefix) throws Exception {
		room();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		HomeGroupActivity home = start();
		HomeGroupActivity.sharedIndex = 0;
		deleteFiles(prefix + ".*");
		home.findViewById(R.id.home_top_version).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(popupItem).performClick();
		elapse(100);
		return home;
	}

	/** Room on the card for the downloads. */
	public static void room() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** Deletes the files of the data folder whose names match regex. */
	public static void deleteFiles(String regex) {
		File[] files = new File(Constants.currentPath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().matches(regex)) files[i].delete();
		}
	}

	/** Lets the main looper run for ms, with what background threads post meanwhile. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets ms pass on the main looper and in real time alike, in 50 ms steps (the pace of the players' progress threads). */
	public static void elapse(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			idle(50);
			Thread.sleep(50);
		}
	}

	/** Waits until a background job has posted its result. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			idle(100);
			Thread.sleep(50);
		}
	}

	/** Lets time pass (see elapse) until done holds, for up to 30 s; whether it does. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			elapse(50);
		}
		return done.getAsBoolean();
	}

	/** As waitFor, asserting that done holds. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		assertTrue(waitFor(done));
	}

	/** Waits until the toast shows (background work posts it). */
	public static void awaitToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Every text shown on a screen. */
	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** Every text shown in a view tree, in order, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** The latest dialog's window, shown or since dismissed. */
	public static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The texts of the latest dialog while it shows, else "". */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** The labels of the choices the latest dialog shows, one per line; fails if one, scrolled to, is cut or not all on
	 *  the screen. */
	public static String choices() {
		idle(10);
		StringBuilder sb = new StringBuilder();
		for (View view : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
			if (view instanceof RadioButton) {
				TextView choice = (TextView) view;
				choice.requestRectangleOnScreen(new Rect(0, 0, choice.getWidth(), choice.getHeight()), true);
				idle(10);
				Rect seen = new Rect();
				float need = choice.getPaint().measureText(choice.getText().toString()) + choice.getTotalPaddingLeft() + choice.getTotalPaddingRight();
				assertTrue(choice.getText() + " cut", choice.getLineCount() == 1 && need <= choice.getWidth() && choice.getGlobalVisibleRect(seen)
						&& seen.width() == choice.getWidth() && seen.height() == choice.getHeight() && seen.right <= choice.getResources().getDisplayMetrics().widthPixels);
				sb.append(choice.getText()).append('\n');
			}
		}
		return sb.toString();
	}

	/** Clears the toasts so far, then taps OK in the latest dialog. */
	public static void ok() {
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
	}

	/** The text of TextView id under parent. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The title in a screen's top bar. */
	public static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.topbar_title)).getText().toString();
	}

	/** Taps row pos of a unit list. */
	public static View tap(Activity screen, int pos) {
		ListView list = (ListView) screen.findViewById(R.id.unit_listview);
		list.performItemClick(list.getChildAt(pos), pos, 0);
		return list.getChildAt(pos);
	}

	/** The name of the screen from has asked to start, once the main looper has run; null if none. */
	public static String started(Activity from) {
		idle(100);
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The screen from has asked to start, started as Android would; null if none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return next == null ? null : Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The tile at pos of the 教材 tab. */
	public static View module(HomeGroupActivity home, int pos) {
		return ((GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.main_grid_view)).getChildAt(pos);
	}

	/** Taps the 教材 tile at pos: its unit list. */
	public static <T extends Activity> T openModule(HomeGroupActivity home, int pos, Class<T> screen) {
		module(home, pos).performClick();
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The tile at index of the 专项 tab. */
	public static View practiceTile(HomeGroupActivity home, int index) {
		home.findViewById(R.id.base_bar_practice_clicklayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.group_exampractice_gridview);
		return grid.getAdapter().getView(index, null, grid);
	}

	/** OK on the download dialog, then the progress dialog's texts until the toast, which says "下载成功". */
	public static String confirmAndWait() throws Exception {
		ok();
		ShadowToast.reset();
		String progress = "";
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
			elapse(100);
			progress += texts(dialog());
		}
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		return progress;
	}

	/** Taps the first unit and OK: the screen that is then started. */
	public static String confirmTap(Activity units) {
		tap(units, 0);
		ok();
		return started(units);
	}

	/** Past the free downloads: the first unit, OK, and the PointsActivity it leads to. */
	public static PointsActivity pointsPage(Activity units) {
		tap(units, 0);
		ok();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(units).getNextStartedActivity();
		assertEquals(PointsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PointsActivity.class, next).setup().get();
	}

	/** The billing stand-in answers every payment as paid, or (false) as it ships: unpaid. */
	public static void setPaid(boolean paid) throws Exception {
		Field instance = PayConnect.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, !paid ? null : new PayConnect() {
			@Override
			protected int payResult(Context context, String orderId, float price) {
				return 0;
			}
		});
	}

	/** Pays amount (yuan) on the points page; the pay dialog. */
	public static Dialog pay(PointsActivity points, String amount) {
		points.findViewById(R.id.points_pay).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pay_dialog_et_value)).setText(amount);
		dialog.findViewById(R.id.pay_dialog_ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** After a refused download-all: billing paid, points bought on the points page (App.pointsPage), then back in the
	 *  unit list 全部下载 (R.id.unit_download_all) and OK until "下载成功"; the list as reopened. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T buyPointsAndDownloadAll(T units) throws Exception {
		setPaid(true);
		pay(pointsPage(units), "5");
		return downloadAll((T) Robolectric.buildActivity(units.getClass(), units.getIntent()).setup().get());
	}

	/** Taps the shown 全部下载 (R.id.unit_download_all) of a unit list and OK, until "下载成功"; the list. */
	public static <T extends Activity> T downloadAll(T units) throws Exception {
		assertEquals(View.VISIBLE, units.findViewById(R.id.unit_download_all).getVisibility());
		units.findViewById(R.id.unit_download_all).performClick();
		ok();
		awaitToast("下载成功");
		return units;
	}

	/** Every row of a unit list shows its reload icon, the list's mark of a downloaded unit. */
	public static void assertEveryUnitDownloaded(Activity units) {
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		assertTrue(list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++) {
			assertEquals("row " + i, View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.item_unit_reload_iv).getVisibility());
		}
	}

	public static void savePng(View view, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
