// Stand-in for the billing SDK (com.wanpu.pay.PayConnect), which is not available to this build.
// Always unpaid: pay(...) answers the listener with a failure resultCode and "支付服务不可用", which
// the app shows as a toast; no points are added. The result comes from payResult(...) alone.
package com.wanpu.pay;

import android.content.Context;

public class PayConnect {

	private static PayConnect instance;

	protected PayConnect() {
	}

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	/** No device id is read; the order's user id stays empty. */
	public String getDeviceId(Context context) {
		return "";
	}

	public void pay(Context context, String orderId, String userId, float price,
			String goodsName, String goodsDesc, String notifyUrl, PayResultListener listener) {
		int resultCode = payResult(context, orderId, price);
		listener.onPayFinish(context, orderId, resultCode,
				resultCode == 0 ? "支付成功" : "支付服务不可用", 0, price, goodsName);
	}

	/**
	 * The result code of a payment: 0 would mean paid. There is no payment service here, so it is
	 * always -1 (unpaid).
	 */
	protected int payResult(Context context, String orderId, float price) {
		return -1;
	}

	/** No pay view is ever opened. */
	public void closePayView(Context context) {
	}

	/** Nothing to confirm without a payment service. */
	public void confirm(String orderId, int payType) {
	}
}
