/*
 * Drives the points page through Robolectric. openPoints goes from the home screen to a unit list
 * with the free downloads spent and then asks App for the points page. The two tests check what
 * that page shows and how payment attempts change the stored points. App.setPaid decides whether a
 * payment succeeds, and tearDown sets it back to false so a paid state from one test does not
 * carry into the next.
 */
package com.dormerel.highteach.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.dormerel.highteach.App;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.second.UnitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** PointsActivity, reached from a unit list past the free downloads: the FAQ and buying points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsPurchaseTest {
	/**
	 * Set by the first openPoints call of a test and reused after it, so a later call reopens the
	 * points page from the same unit list without repeating the setup. JUnit makes a fresh
	 * instance for each test, so every test starts with null.
	 */
	private UnitActivity units;

	@After
	public void tearDown() throws Exception {
		App.setPaid(false);
	}

	/** From the start: 教材 → 必修1 → unit 1, with the free downloads used up and no points. */
	private PointsActivity openPoints() throws Exception {
		if (units == null) {
			HomeGroupActivity home = App.start();
			// Writing 4 into downloadcount marks the free downloads as used, so tapping a unit
			// leads to the points page rather than to a download.
			home.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).edit().putInt("downloadcount", 4).commit();
			App.room();
			// Removes every .pep and .mp3 file, so unit 1 is not on disk and tapping it asks for a
			// download.
			App.deleteFiles(".*\\.(pep|mp3)");
			units = App.openModule(home, 0, UnitActivity.class);
		}
		return App.pointsPage(units);
	}

	/**
	 * Reads the points counter as one string, which the tests compare whole, for example 当前积分值:0.
	 */
	private static String shown(PointsActivity points) {
		return ((TextView) points.findViewById(R.id.points_value)).getText().toString();
	}

	@Test
	public void buyingPointsIsUnpaidAndTheDownloadStaysRefused() throws Exception {
		PointsActivity points = openPoints();
		assertEquals("当前积分值:0", shown(points));
		points.findViewById(R.id.points_question01).performClick();
		assertEquals(points.getString(R.string.point_question01),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipdialog_tipmsg)).getText().toString());
		points.findViewById(R.id.points_question02).performClick();
		assertEquals(points.getString(R.string.point_question02),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipdialog_tipmsg)).getText().toString());
		// This button only raises a toast here. Idling the main looper then runs any posted work
		// before the counter is read again, and the counter must still show 0.
		points.findViewById(R.id.points_downsoft).performClick();
		assertEquals("积分服务不可用", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertEquals("当前积分值:0", shown(points));

		// Each pair is a typed amount and the toast it must raise. The three cases sit just
		// outside the 1 to 100 yuan range the messages name, and a refused amount keeps the
		// payment dialog open.
		String[][] refused = {{"", "请输入金额"}, {"0", "金额至少1元"}, {"101", "最多充值100元"}};
		for (String[] amount : refused) {
			assertTrue(App.pay(points, amount[0]).isShowing());
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		// 5 is inside the range, so the dialog closes, but with paid results off the payment
		// fails: no points are added and payuser stays false.
		assertFalse(App.pay(points, "5").isShowing());
		assertEquals("支付服务不可用", ShadowToast.getTextOfLatestToast());
		assertEquals(0, points.getMyPoints());
		assertFalse(points.prefs.getBoolean("payuser", false));
		assertEquals("当前积分值:0", shown(points));

		// Reopening from the cached unit list must still work after the failed payment.
		openPoints();
	}

	@Test
	public void aPaidResultAddsThePointsOfThePriceTable() throws Exception {
		PointsActivity points = openPoints();
		App.setPaid(true);
		// With paid results on, each amount maps to points through the price table: 5 gives 300
		// and 20 gives 1800, so the counter ends at 300 + 1800 = 2100.
		App.pay(points, "5");
		assertEquals(300, points.getMyPoints());
		App.pay(points, "20");
		assertEquals(300 + 1800, points.getMyPoints());
		assertTrue(points.prefs.getBoolean("payuser", false));
		assertEquals("当前积分值:2100", shown(points));
	}
}
