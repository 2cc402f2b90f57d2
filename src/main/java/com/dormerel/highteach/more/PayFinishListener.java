/*
 * Handles the payment SDK's result. On status 0 it closes the payment view, credits the points,
 * confirms the order, marks the user as a paying user and posts message 0 to the activity handler.
 * Any other status shows the SDK's message as a toast.
 */
package com.dormerel.highteach.more;

import android.content.Context;

import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

/**
 * 支付业务结束<br/>
 * 
 */
final class PayFinishListener implements PayResultListener {
	final PointsActivity activity;

	private PayFinishListener(PointsActivity act) {
		this.activity = act;
	}

	PayFinishListener(PointsActivity act, byte marker) {
		this(act);
	}

	/**
	 * 支付结果回调
	 * 
	 * @param context
	 *            应用上下文
	 * @param orderid
	 *            订单ID
	 * @param status
	 *            支付状态码，0 表示完成
	 * @param message
	 *            状态说明
	 */
	@Override
	public final void onPayFinish(Context context, String orderid, int status,
			String message, int totalPrice, float points, String spend) {

		if (status == 0) {// 支付完成
			PayConnect.getInstance(activity).closePayView(context);
			// 增加积分
			activity.addPoints(points);
			// 处理订单的确认
			PayConnect.getInstance(activity).confirm(orderid, totalPrice);

			// commit writes the payuser flag synchronously, so it is stored before the handler
			// message is sent.
			activity.prefs.edit().putBoolean("payuser", true).commit();
			activity.handler.obtainMessage(0).sendToTarget();

		} else {
			activity.showToast(message);
		}
	}
}
