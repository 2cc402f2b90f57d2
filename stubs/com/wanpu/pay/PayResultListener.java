// Stand-in for the billing SDK's result callback (com.wanpu.pay), which is not available to this
// build. resultCode 0 means paid; the stand-in PayConnect never reports it.
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {
	void onPayFinish(Context context, String orderId, int resultCode, String resultString,
			int payType, float amount, String goodsName);
}
