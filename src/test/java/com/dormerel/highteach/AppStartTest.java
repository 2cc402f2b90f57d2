/*
 * Checks, under Robolectric with native graphics, what a user meets at launch: the home screen
 * once the splash has gone, the screen each bottom tab puts into the tab host, and the version and
 * night popups. Every test builds its own home through App.start. App.start starts the content
 * server once per JVM and idles the main looper until the splash layout stops showing. Every check
 * reads the tab host's current child activity, the stored preferences or the visible texts
 * gathered by App.texts.
 */
package com.dormerel.highteach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.UnitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The start: splash, home with the 教材 tab, the five tabs, the version and night popups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startShowsHomeAfterSplashWithDatabasesInstalled() throws Exception {
		// App.start gives up after 200 rounds even if the splash still shows, so this line is what
		// proves the splash really ended.
		HomeGroupActivity home = App.start();
		assertEquals(View.GONE, home.startLayout.getVisibility());
		String texts = App.texts(home);
		// FileOutputStream fails when the folder is missing, so target must exist before the
		// screenshot is written.
		new File("target").mkdirs();
		App.savePng(home.getWindow().getDecorView(), "target/start.png");
		// The printouts are only for a person to read; nothing is asserted on them.
		System.out.println("--- screen (target/start.png) ---\n" + texts);
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("--- dialog ---\n" + App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		}
		// App.texts skips views that are not VISIBLE, so these labels must be shown on the 教材 tab,
		// not merely present in the layout.
		assertTrue(texts.contains("必修1"));
		assertTrue(texts.contains("选修10"));
		// File.length() is 0 for a missing file, so one check covers both a database that was
		// never installed and one that is empty.
		for (String db : new String[] {"highteach.db", "highteach_practice.db", "highteach_book.db"}) {
			assertTrue(db, new File(Constants.currentPath, db).length() > 0);
		}
	}

	@Test
	public void eachTabShowsItsScreen() throws Exception {
		HomeGroupActivity home = App.start();
		int[] tabs = {R.id.base_bar_exam_clicklayout, R.id.base_bar_practice_clicklayout, R.id.base_bar_search_clicklayout,
				R.id.base_bar_more_clicklayout, R.id.base_bar_main_clicklayout};
		String[] pages = {"GroupExamNewActivity", "GroupExamPracticeActivity", "GroupSearchActivity", "MoreActivity", "GroupMainActivity"};
		// The last tab clicked is the 教材 tab (GroupMainActivity), so the loop ends where the home
		// began. Idling after each click lets the tab host switch before its current activity is
		// read.
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			App.idle(100);
			assertEquals(pages[i], home.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		}
	}

	@Test
	public void versionPopupSwitchesTitleAndTextbookTab() throws Exception {
		HomeGroupActivity home = App.start();
		String[] pages = {"WysMainActivity", "BsdMainActivity", "NjbMainActivity", "GroupMainActivity"};
		int[] items = {R.id.popup_version1, R.id.popup_version2, R.id.popup_version3, R.id.popup_version0};
		for (int i = 0; i < items.length; i++) {
			home.showVersionPopup();
			home.versionPopup.getContentView().findViewById(items[i]).performClick();
			App.idle(100);
			// Items are clicked in the order version1, version2, version3, version0, so the stored
			// value is (i + 1) % 4. For example, i = 0 gives 1 and i = 3 gives 0, which is also
			// the index into versionNames for the top title.
			assertEquals((i + 1) % 4, home.prefs.getInt("book_version", -1));
			assertEquals(home.versionNames[(i + 1) % 4], home.topMiddleText.getText().toString());
			assertEquals(pages[i], home.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		}
	}

	@Test
	public void nightChoiceIsStoredAndTheNextScreenIsDark() throws Exception {
		HomeGroupActivity home = App.start();
		home.showNightPopup();
		home.nightPopup.getContentView().findViewById(R.id.popup_night_night).performClick();
		assertEquals(1, home.prefs.getInt("night_day", 0));
		// The dark background is checked on a screen built after the choice. The cast fails if the
		// background is anything but a plain ColorDrawable.
		UnitActivity unit = App.openModule(home, 0, UnitActivity.class);
		ColorDrawable background = (ColorDrawable) unit.findViewById(R.id.content_layout).getBackground();
		assertEquals(unit.getResources().getColor(R.color.dark_bg_color), background.getColor());
	}
}
