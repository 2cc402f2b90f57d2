package com.dormerel.highteach.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.GroupMainActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.second.UnitActivity;
import com.wanpu.pay.PayConnect;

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

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** PointsActivity, reached from a unit list past the free downloads: the FAQ and buying points. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsPurchaseTest {
	private UnitActivity units;

	@After
	public void tearDown() throws Exception {
		setPayConnect(null);
	}

	private static void setPayConnect(PayConnect billing) throws Exception {
		Field instance = PayConnect.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, billing);
	}

	/** From the start: 教材 → 必修1 → unit 1, with the free downloads used up and no points. */
	private PointsActivity openPoints() throws Exception {
		if (units == null) {
			Method start = Class.forName("com.dormerel.highteach.App").getDeclaredMethod("start");
			start.setAccessible(true);
			HomeGroupActivity home = (HomeGroupActivity) start.invoke(null);
			home.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).edit().putInt("downloadcount", 4).commit();
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
			for (File f : new File(Constants.currentPath).listFiles((d, name) -> name.endsWith(".pep") || name.endsWith(".mp3"))) {
				f.delete();
			}
			GroupMainActivity main = (GroupMainActivity) home.getLocalActivityManager().getCurrentActivity();
			((GridView) main.findViewById(R.id.main_grid_view)).getChildAt(0).performClick();
			units = Robolectric.buildActivity(UnitActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		}
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(units).getNextStartedActivity();
		assertEquals(PointsActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PointsActivity.class, next).setup().get();
	}

	private static Dialog pay(PointsActivity points, String amount) {
		points.findViewById(R.id.points_pay).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.pay_dialog_et_value)).setText(amount);
		dialog.findViewById(R.id.pay_dialog_ok_btn).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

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
		points.findViewById(R.id.points_downsoft).performClick();
		assertEquals("积分服务不可用", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertEquals("当前积分值:0", shown(points));

		String[][] refused = {{"", "请输入金额"}, {"0", "金额至少1元"}, {"101", "最多充值100元"}};
		for (String[] amount : refused) {
			assertTrue(pay(points, amount[0]).isShowing());
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(pay(points, "5").isShowing());
		assertEquals("支付服务不可用", ShadowToast.getTextOfLatestToast());
		assertEquals(0, points.getMyPoints());
		assertFalse(points.prefs.getBoolean("payuser", false));
		assertEquals("当前积分值:0", shown(points));

		openPoints();
	}

	@Test
	public void aPaidResultAddsThePointsOfThePriceTable() throws Exception {
		PointsActivity points = openPoints();
		setPayConnect(new PayConnect() {
			@Override
			protected int payResult(Context context, String orderId, float price) {
				return 0;
			}
		});
		pay(points, "5");
		assertEquals(300, points.getMyPoints());
		pay(points, "20");
		assertEquals(300 + 1800, points.getMyPoints());
		assertTrue(points.prefs.getBoolean("payuser", false));
		assertEquals("当前积分值:2100", shown(points));
	}
}
