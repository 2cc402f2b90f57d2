/*
 * Screen for earning points: rows open the PointsManager offer wall, start a points query behind
 * two help popups, or open a pay dialog whose listeners validate an amount and call startPay.
 * Points results arrive through the DownloadCallback methods, which may store them and then post
 * message 0 so PointsHandler redraws the displayed total. addPoints maps a paid amount to an award
 * and adds it to the stored total.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.loader.DownloadCallback;
import com.dormerel.loader.PointsManager;
import com.wanpu.pay.PayConnect;

public class PointsActivity extends BaseActivity implements View.OnClickListener,
		DownloadCallback {
	
	/**
	 * Receives message 0 from both DownloadCallback methods and updates pointsValueView, so
	 * onCreate must have set that view first.
	 */
	Handler handler = new PointsHandler(PointsActivity.this);
	TextView pointsValueView;
	/**
	 * Tiered rate: 1 to 4 earn 50 per unit, exactly 5 earns 300, above 5 up to 9 earn 70 per unit,
	 * exactly 10 earns 800, above 10 below 15 earn 80 per unit, exactly 15 earns 1350, and other
	 * values such as 20 earn 90 per unit, truncated by the int cast; e.g. 7.5 gives 525 and 12.3
	 * gives 984.
	 */
	public final void addPoints(final float payValue){
		int addPoints;
		if (payValue >= 1 && payValue <= 4) {
			addPoints = (int)(50 * payValue);
		} else if (payValue == 5) {
			addPoints = 300;
		} else if (payValue > 5 && payValue <= 9) {
			addPoints = (int)(70 * payValue);
		} else if (payValue == 10) {
			addPoints = 800;
		} else if (payValue > 10 && payValue < 15) {
			addPoints = (int)(80 * payValue);
		} else if (payValue == 15) {
			addPoints = 1350;
		} else {
			addPoints = (int)(90 * payValue);
		}
		
		final int payPoints = addPoints;
		// The stored total is read before awardPoints runs and the sum is saved without waiting
		// for any callback; e.g. 200 stored plus a 10 payment's 800 writes 1000.
		int currentPoints = prefs.getInt("mypoints", 0);
		
		PointsManager.getInstance(PointsActivity.this.context).awardPoints(addPoints, PointsActivity.this);
		addPoints = currentPoints + payPoints;
		prefs.edit().putInt("mypoints", addPoints).commit();
		
	}
	@Override
	public final void onPointsResult(final int mypoints) {
		// As in MoreActivity, only results above 3 are stored; a result from 4 to 149 also sets
		// showpoints, which shows the points row on MoreActivity unless payuser is set.
		if(mypoints > 3 ){
			prefs.edit().putInt("mypoints", mypoints).commit();
			if(mypoints < 150){
				prefs.edit().putBoolean("showpoints", true).commit();
			}
		}
		// The display update goes through the handler so it runs on the handler's looper whatever
		// thread delivers the callback.
		handler.obtainMessage(0).sendToTarget();
	}
	@Override
	public final void onPointsFailed() {
		handler.obtainMessage(0).sendToTarget();
	}
	/**
	 * 启动支付
	 */
	public final void startPay(final String topUpValue){
		try{
			String deviceId = PayConnect.getInstance(PointsActivity.this)
					.getDeviceId(PointsActivity.this);
			// 设置支付金额
			float money = 0;
			// An empty string leaves money at 0; non-numeric text throws NumberFormatException,
			// caught below, so no payment is started.
			if (!"".equals(topUpValue)) {
				money = Float.valueOf(topUpValue);
			}
			// 设置本次支付交易号，商家要自己保持唯一性
			String orderId = System.currentTimeMillis() + "_highteach" + "1109";
		
			PayConnect.getInstance(PointsActivity.this).pay(this, orderId, deviceId,
					money, "高中英语助手积分充值", "充值获取积分", "",
					new PayFinishListener(this, (byte) 0));
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points);
		setupTopBar("获取积分");
		findViewById(R.id.points_downsoft).setOnClickListener(this);
		findViewById(R.id.points_pay).setOnClickListener(this);
		TextView question01 = (TextView) findViewById(R.id.points_question01);
		// Html.fromHtml renders the u tags, so both question rows appear underlined; each is also
		// a click target.
		question01.setText(Html.fromHtml("<u>1.已成功付费，但积分获取失败？</u>"));
		question01.setOnClickListener(this);
		TextView question02 = (TextView) findViewById(R.id.points_question02);
		question02.setText(Html.fromHtml("<u>2.免费积分失败？</u>"));
		question02.setOnClickListener(this);
		pointsValueView = (TextView) findViewById(R.id.points_value);
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the total from getMyPoints each time the screen comes back to the foreground,
		// such as after the offer wall closes.
		pointsValueView
				.setText("当前积分值:" + getMyPoints());
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.points_downsoft:
			showToast("正在打开软件列表界面...");
			// PointsRefreshListener is registered before the offer wall opens so a later refresh
			// queries points for this screen.
			PointsManager.getInstance(PointsActivity.this).setRefreshListener(new PointsRefreshListener(PointsActivity.this));
			PointsManager.getInstance(this.context);
			PointsManager.showOffersWall(this.context);
			break;
		case R.id.points_question01:
			// Each help row starts a points query for this activity before showing its popup.
			PointsManager.getInstance(PointsActivity.this).queryPoints(PointsActivity.this);
			showPopup(getResources().getString(R.string.point_question01), "我知道了");
			break;
		case R.id.points_question02:
			PointsManager.getInstance(PointsActivity.this).queryPoints(PointsActivity.this);
			showPopup(getResources().getString(R.string.point_question02), "我知道了");
			break;
		case R.id.points_pay:
			// A new dialog is built on every tap; the done key and the confirm button share the
			// same amount checks, and each listener gets the dialog so it can close it.
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_pay,
					null);
			final Dialog dialog = new Dialog(PointsActivity.this.context, R.style.commondialog);
			Button dialog_ok = (Button) dialogView
					.findViewById(R.id.pay_dialog_ok_btn);
			Button dialog_cancel = (Button) dialogView
					.findViewById(R.id.pay_dialog_cancel_btn);
			final EditText payValueEditText = (EditText) dialogView
					.findViewById(R.id.pay_dialog_et_value);
			payValueEditText.setOnEditorActionListener(new PayEditorActionListener(PointsActivity.this, payValueEditText, dialog));
			dialog_ok.setOnClickListener(new PayOkClickListener(PointsActivity.this, payValueEditText, dialog));
			dialog_cancel.setOnClickListener(new DialogCancelListener(PointsActivity.this, dialog));
			dialog.setContentView(dialogView);
			dialog.show();
			break;
		default:
			break;
		}
	}

}
