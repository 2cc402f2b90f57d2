package com.dormerel.highteach.practice;

import android.os.Handler;
import android.os.Message;

final class ExplainShowHandler extends Handler {
	final ExplainShowActivity activity;
	ExplainShowHandler(ExplainShowActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 0:
			
			// Message 0 renders html in webView with no base URL; other codes do
			// nothing.
			activity.webView.loadDataWithBaseURL(null, activity.html, "text/html", "utf-8", null);
			break;
		}
	}
}
