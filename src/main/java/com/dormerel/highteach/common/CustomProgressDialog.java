/*
 * Builds a progress dialog that shows a frame-animated image and one or two lines of text, on a
 * background chosen by the app's night setting. createDialog inflates the layout and stores the
 * new dialog in a static field. The text setters and the focus callback work on that stored
 * dialog, so they act on the most recently created one, whichever instance they are called on. The
 * animation starts when the window's focus changes, which first happens after the dialog is shown.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

public class CustomProgressDialog extends Dialog {

	private Context context = null;
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Unlike the one-argument constructor, this one leaves the context field null.
	 */
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		// 加载样式
		customProgressDialog = new CustomProgressDialog(context, R.style.commondialog);
		// 获取布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		customProgressDialog.setContentView(view);
		View viewDialogContent = view.findViewById(R.id.dialog_content_layout);
		boolean isNight = CommonUtil.night(context);
		if (isNight) {
			viewDialogContent.setBackgroundResource(R.drawable.dark_dialog_shape);
		} else {
			viewDialogContent.setBackgroundResource(R.drawable.dialog_bg);
		}
		WindowManager.LayoutParams layoutParams = customProgressDialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;  // dialog居中显示
		customProgressDialog.setCancelable(true);
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Returns early until createDialog has run; past it, the background of loadingImageView
		// must be an AnimationDrawable, or the cast throws.
		if (customProgressDialog == null){
			return;
		}
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// 获取动画图片实例
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	/**
	 * setTitile ： 标题（不做处理）
	 *
	 * @return CustomProgressDialog
	 */
	public CustomProgressDialog setTitile(String strTitle) {
		// The title is ignored; only the stored dialog is returned, so calls can still be chained.
		return customProgressDialog;
	}

	/**
	 * setMessage ： 提示内容
	 *
	 * @return CustomProgressDialog
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);

		// A layout without this view leaves the message unset instead of failing.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}

	/**
	 * 传递标题和副标题显示出来
	 *
	 * @param title
	 * @param subTitle
	 * @return CustomProgressDialog
	 */
	public CustomProgressDialog setMessage(String title, String subTitle) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(title);
		}
		// Each line is set on its own, so a layout with only the main text view still works.
		TextView tvSubTitle = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg_time);
		if (tvSubTitle != null) {
			tvSubTitle.setText(subTitle);
		}
		return customProgressDialog;
	}
}
