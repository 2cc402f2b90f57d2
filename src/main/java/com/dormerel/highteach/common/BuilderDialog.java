/*
 * Builds and shows themed dialogs from layout resources and connects their buttons to the subclass
 * hooks positiveDo and negativeDo. Each show method creates a new Dialog in the shared dialog
 * field, inflates a layout, fills in its text, usually applies day or night colours through
 * setNightStyle, and then shows it. Because every call overwrites the field, cancel and
 * setCancelable act only on the dialog shown most recently. They also need a show method to have
 * run first, so that the field is set. Subclasses must supply positiveDo and may override
 * negativeDo.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;
import com.dormerel.highteach.practice.ExplainShowActivity;

public abstract class BuilderDialog {

	/**
	 * Used to create each Dialog, read colours, check night mode and start ExplainShowActivity.
	 */
	private Context mContext;
	/**
	 * Holds the dialog from the latest show call; each call creates a new one instead of reusing
	 * it.
	 */
	private Dialog dialog;
	public SharedPreferences pref;

	public BuilderDialog(Context mContext) {
		super();
		this.mContext = mContext;
		// The field is public so subclasses can read and write the same
		// preference file in positiveDo.
		pref = mContext.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);

	}
	/**
	 * 隐私政策对话框
	 */
	public void showXieyiDialog() {
		// The confirm button closes the dialog, opens ExplainShowActivity with the raw privacy
		// text, and only then calls positiveDo. The cancel button only closes, so positiveDo never
		// runs for it. No night styling is applied in this dialog.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_yinsi_shengming, null);
		Button confirmBtn = view.findViewById(R.id.commondialog_ok);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// 跳转到详情页
				Bundle b = new Bundle();
				b.putInt("termIndex", 0);
				b.putInt("unitIndex", 0);
				b.putString("unitName", "隐私政策");
				b.putInt("explainRawId", R.raw.yinsi_shengming);
				Intent intent = new Intent();
				intent.setClass(mContext, ExplainShowActivity.class);
				if (b != null) {
					intent.putExtras(b);
				}
				mContext.startActivity(intent);

				// positiveDo receives a dialog that is already cancelled, so subclasses should not
				// expect it to still be showing.
				positiveDo(dialog);
			}
		});

		Button cancelBtn = view.findViewById(R.id.commondialog_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}
	public void showWarnDialog(String warnMsg, String okText) {
		// The message is always red and centred, and setNightStyle is not called, so night mode
		// does not change its colours. OK only closes the dialog and calls no hook.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip, null);

		TextView tipMsgView = view.findViewById(R.id.tipdialog_tipmsg);
		tipMsgView.setText(warnMsg);
		tipMsgView.setTextColor(mContext.getResources().getColor(R.color.red));
		tipMsgView.setGravity(Gravity.CENTER);

		Button okBtn = view.findViewById(R.id.commondialog_ok);
		okBtn.setText(okText);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 对话框提示
	 */
	public void show(String title, String tipMsg, String okText, String cancelText, boolean isCentChoice) {
		// OK does not close the dialog itself: positiveDo receives the dialog and must cancel it
		// if it should go away. The cancel button goes to negativeDo, which closes by default. The
		// back key cancels the dialog without calling either hook.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_common, null);

		TextView tipMsgView = view.findViewById(R.id.commondialog_tipmsg);
		// true centres the message; false aligns it left.
		if (isCentChoice) {
			tipMsgView.setGravity(Gravity.CENTER);
		} else {
			tipMsgView.setGravity(Gravity.LEFT);
		}
		tipMsgView.setText(tipMsg);
		setNightStyle(view);

		Button okBtn = view.findViewById(R.id.commondialog_ok);
		okBtn.setText(okText);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				positiveDo(dialog);
			}
		});

		Button cancelBtn = view.findViewById(R.id.commondialog_cancel);
		cancelBtn.setText(cancelText);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeDo();
			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 对话框提示
	 */
	public void show(String title, String tipMsg, String okText,
			String cancelText, boolean isCentChoice, boolean cancelable) {
		// Same as the five-argument show, except the caller chooses whether the back key may
		// cancel. With false, the user has to press one of the two buttons.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_common, null);

		TextView tipMsgView = view.findViewById(R.id.commondialog_tipmsg);
		if (isCentChoice) {
			tipMsgView.setGravity(Gravity.CENTER);
		} else {
			tipMsgView.setGravity(Gravity.LEFT);
		}
		tipMsgView.setText(tipMsg);
		setNightStyle(view);

		Button okBtn = view.findViewById(R.id.commondialog_ok);
		okBtn.setText(okText);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				positiveDo(dialog);
			}
		});

		Button cancelBtn = view.findViewById(R.id.commondialog_cancel);
		cancelBtn.setText(cancelText);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeDo();
			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/**
	 * 返回一定提示对话框，不可点击其它位置取消
	 */
	public void showBackFinishDialog(String title, String tipMsg,
			String okText, String cancelText, boolean isCentChoice) {
		// Same layout and button wiring as show, but always non-cancelable, so only the OK or
		// cancel button can end it.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_common, null);

		TextView tipMsgView = view.findViewById(R.id.commondialog_tipmsg);
		if (isCentChoice) {
			tipMsgView.setGravity(Gravity.CENTER);
		} else {
			tipMsgView.setGravity(Gravity.LEFT);
		}
		tipMsgView.setText(tipMsg);
		setNightStyle(view);

		Button okBtn = view.findViewById(R.id.commondialog_ok);
		okBtn.setText(okText);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				positiveDo(dialog);
			}
		});

		Button cancelBtn = view.findViewById(R.id.commondialog_cancel);
		cancelBtn.setText(cancelText);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeDo();
			}
		});

		dialog.setContentView(view);
		// 返回一定提示.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 单个提示消息对话框
	 */
	public void showTipDialog(String warnMsg, String okText) {
		// One-button notice with night styling. OK only closes the dialog and calls no hook.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip, null);

		TextView tipMsgView = view.findViewById(R.id.tipdialog_tipmsg);
		tipMsgView.setText(warnMsg);
		setNightStyle(view);

		Button okBtn = view.findViewById(R.id.commondialog_ok);
		okBtn.setText(okText);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 查看原文对话框
	 */
	public void showListenYuanwenDialog(String warnMsg) {
		// okText is not taken here, so the OK button keeps the label set in dialog_show_listen.
		// Pressing it only closes the dialog.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_show_listen, null);

		TextView tipMsgView = view.findViewById(R.id.listen_dialog_content);
		tipMsgView.setText(warnMsg);
		setNightStyle(view);

		Button okBtn = view.findViewById(R.id.commondialog_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	public void showTipDialogListener(String warnMsg, String okText) {
		// Unlike show, OK cancels the dialog before calling positiveDo, so the hook runs after the
		// dialog has closed and does not need to dismiss it.
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_tip, null);

		TextView tipMsgView = view.findViewById(R.id.tipdialog_tipmsg);
		tipMsgView.setText(warnMsg);
		setNightStyle(view);

		Button okBtn = view.findViewById(R.id.commondialog_ok);
		okBtn.setText(okText);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});

		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 点击确定，做的事情
	 */
	public abstract void positiveDo(Dialog dialog);

	/**
	 * Default action of the cancel button in the two-button dialogs. An override that still wants
	 * the dialog to close must call cancel itself.
	 */
	public void negativeDo() {
		this.cancel();
	}

	/**
	 * 关闭对话框
	 */
	public void cancel() {
		dialog.cancel();
	}

	/**
	 * 设置点击对话框外面或返回键时是否取消对话框
	 * 
	 * @param cancelable
	 *            是否可取消
	 */
	public void setCancelable(boolean cancelable) {
		// Affects only the current dialog; the next show call sets its own cancelable value.
		dialog.setCancelable(cancelable);
	}

	/**
	 * 根据是否夜间模式修改背景样式
	 * 
	 */
	private void setNightStyle(View view) {
		// Callers pass different layouts, so any of these lookups may return null. Each view is
		// styled only if the layout has it.
		View contentView = view.findViewById(R.id.dialog_content_layout);
		View bottomLayout = view.findViewById(R.id.commondialog_bottom_layout);
		TextView tipMsgView = view.findViewById(R.id.commondialog_tipmsg);
		Button okBtn = view.findViewById(R.id.commondialog_ok);
		Button cancelBtn = view.findViewById(R.id.commondialog_cancel);
		ImageView rowLineView = view.findViewById(R.id.commondialog_row_line);

		// Night mode is checked on every call, so a mode change shows up in the next dialog, not
		// in one already open.
		if (CommonUtil.night(mContext)) {
			if (contentView != null)
				contentView.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			if (tipMsgView != null)
				tipMsgView.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
			if (bottomLayout != null)
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			if (okBtn != null)
				okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			if (cancelBtn != null)
				cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			if (rowLineView != null)
				rowLineView.setBackgroundColor(mContext.getResources().getColor(R.color.black));

		} else {
			if (contentView != null)
				contentView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			if (tipMsgView != null)
				tipMsgView.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
			if (bottomLayout != null)
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			if (okBtn != null)
				okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			if (cancelBtn != null)
				cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			if (rowLineView != null)
				rowLineView.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
		}
	}
}
