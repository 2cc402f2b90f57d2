package com.dormerel.highteach;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import server.ContentServer;

/** Drives the app as a user does: from the launcher, through the tab host, with the content server running. */
final class App {
	private App() {
	}

	/** Starts the content server stand-in once per JVM, at the address -Dhighteach.server gives. */
	static synchronized void startServer() throws Exception {
		if (System.getProperty("highteach.server.up") == null) {
			ContentServer.start(URI.create(System.getProperty("highteach.server")).getPort());
			System.setProperty("highteach.server.up", "1");
		}
	}

	/** The launcher activity, after the splash has passed. */
	static HomeGroupActivity start() throws Exception {
		startServer();
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		for (int i = 0; i < 200 && home.startLayout.getVisibility() == View.VISIBLE; i++) {
			idle(100);
			Thread.sleep(20);
		}
		return home;
	}

	/** Lets the main looper run for ms, with what background threads post meanwhile. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits until a background job has posted its result. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			idle(100);
			Thread.sleep(50);
		}
	}

	/** Every text shown in a view tree, in order, one per line. */
	static String texts(View view) {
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

	static void savePng(View view, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
