/*
 * Abstract base for a dialog with delete and export actions that subclasses implement; negativeDo
 * and cancel close the held dialog.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;

public abstract class BuilderLongClickDialog {

	private Context mContext;
	private Dialog dialog;

	public BuilderLongClickDialog(Context mContext) {
		super();
		this.mContext = mContext;

	}

	/**
	 * 点击删除键，做的事情
	 */
	public abstract void doDelete(Dialog dialog);
	/**
	 * 点击导出键，做的事情
	 */
	public abstract void doExport(Dialog dialog);

	public void negativeDo() {
		this.cancel();
	}

	/**
	 * 关闭对话框
	 */
	public void cancel() {
		dialog.cancel();
	}

}
