/*
 * Builds and shows themed Android dialogs whose confirm action a subclass supplies through
 * onOkClicked. Each show method inflates a layout and fills in the message and button texts. It
 * then applies night or day styling through applyTheme, wires the buttons to small listener
 * classes holding this object, and shows a new Dialog stored in the package-visible dialog field.
 * The listeners read that field at click time, so a later show call changes which dialog they act
 * on. dismiss and setNotCancelable use the same field and need a show call first.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

public abstract class CommonDialog {

	private Context context;
	/**
	 * Null until a show method runs. Listener classes in this package read it directly.
	 */
	Dialog dialog;
	public SharedPreferences preferences ;

	public CommonDialog(Context context) {
		this.context = context;
		// Same preference file that AppUtils.isNightMode reads.
		preferences = context.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
	}

	/**
	 * Confirm listeners call this with the current dialog. showCommon and showCommonAligned leave
	 * the dialog open, so an implementation must close it if needed. showTipDismissing closes it
	 * before calling.
	 */
	public abstract void onOkClicked(Dialog dialog);

	public void dismiss() {
		// Uses cancel(); on an Android Dialog this also fires any OnCancelListener before closing.
		this.dialog.cancel();
	}

	/**
	 * 显示对话框,没有标题，有确定和 取消按钮
	 */
	public final void showCommon(String msg, String sure, String cancel) {
		// Each call makes a new Dialog and replaces the reference. A dialog from an earlier call
		// is not closed here.
		this.dialog = new Dialog(context, R.style.commondialog);// 创建dialog
		LayoutInflater inflater = dialog.getLayoutInflater();
		View viewroot = inflater.inflate(R.layout.dialog_common, null);
		TextView tipmsg = (TextView) viewroot
				.findViewById(R.id.commondialog_tipmsg);

		// The message here is always left-aligned; showCommonAligned lets the caller choose
		// centered.
		tipmsg.setGravity(Gravity.LEFT);
		tipmsg.setText(msg);
		applyTheme(viewroot);
		Button btn_ok = (Button) viewroot.findViewById(R.id.commondialog_ok);

		btn_ok.setText(sure);
		// ConfirmListener only calls onOkClicked, so the dialog stays open unless the subclass
		// closes it.
		btn_ok.setOnClickListener(new ConfirmListener(this));
		Button btn_cancel = (Button) viewroot
				.findViewById(R.id.commondialog_cancel);
		btn_cancel.setText(cancel);
		btn_cancel.setOnClickListener(new CancelListener(this));
		dialog.setContentView(viewroot);
		// Back key and outside touches close the dialog. Calling setNotCancelable after showing
		// turns that off.
		dialog.setCancelable(true);
		dialog.show();

	}

	
	
	
	
	/**
	 * 显示对话框,没有标题，有确定和 取消按钮
	 */
	public final void showCommonAligned(String msg, String sure, String cancel,boolean isCenter) {
		this.dialog = new Dialog(context, R.style.commondialog);// 创建dialog
		LayoutInflater inflater = dialog.getLayoutInflater();
		View viewroot = inflater.inflate(R.layout.dialog_common, null);
		TextView tipmsg = (TextView) viewroot.findViewById(R.id.commondialog_tipmsg);

		if (isCenter) {
			tipmsg.setGravity(Gravity.CENTER);
		}else {
			tipmsg.setGravity(Gravity.LEFT);
		}
		tipmsg.setText(msg);
		applyTheme(viewroot);
		Button btn_ok = (Button) viewroot.findViewById(R.id.commondialog_ok);

		btn_ok.setText(sure);
		// As in showCommon, the OK click only calls onOkClicked and leaves closing to the
		// subclass.
		btn_ok.setOnClickListener(new OkDismissListener(this));
		Button btn_cancel = (Button) viewroot
				.findViewById(R.id.commondialog_cancel);
		btn_cancel.setText(cancel);
		btn_cancel.setOnClickListener(new CloseListener(this));
		dialog.setContentView(viewroot);
		dialog.setCancelable(true);
		dialog.show();

	}

	
	/**
	 * 显示单按钮的提示框对话框
	 */
	public final void showTip(String msg, String sure) {
		this.dialog = new Dialog(context, R.style.commondialog);// 创建dialog
		LayoutInflater inflater = dialog.getLayoutInflater();
		// This layout's message view has the id tipdialog_tipmsg, and applyTheme falls back to
		// that id.
		View viewRoot = inflater.inflate(R.layout.dialog_tip, null);
		TextView tipmsg = (TextView) viewRoot
				.findViewById(R.id.tipdialog_tipmsg);
		tipmsg.setText(msg);
		applyTheme(viewRoot);
		
		Button btn_ok = (Button) viewRoot.findViewById(R.id.commondialog_ok);
		btn_ok.setText(sure);
		// OK only closes this dialog; onOkClicked is never called from it.
		btn_ok.setOnClickListener(new DismissListener(this));
		dialog.setContentView(viewRoot);
		dialog.setCancelable(true);
		dialog.show();

	}
	
	/**
	 * 显示单按钮的提示框对话框 ,并在点确认后, dismiss.
	 */
	public final void showTipDismissing(String msg, String sure) {
		this.dialog = new Dialog(context, R.style.commondialog);// 创建dialog
		LayoutInflater inflater = dialog.getLayoutInflater();
		View viewRoot = inflater.inflate(R.layout.dialog_tip, null);
		TextView tipmsg = (TextView) viewRoot
				.findViewById(R.id.tipdialog_tipmsg);
		tipmsg.setText(msg);
		applyTheme(viewRoot);
		Button btn_ok = (Button) viewRoot.findViewById(R.id.commondialog_ok);
		btn_ok.setText(sure);
		// The dialog is closed first, and then onOkClicked receives the already cancelled dialog.
		btn_ok.setOnClickListener(new DismissConfirmListener(this));
		dialog.setContentView(viewRoot);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * 显示内容对话框，点确定后关闭
	 * 
	 * @param msg 显示的内容
	 */
	public final void showContent(String msg) {
		this.dialog = new Dialog(context, R.style.commondialog);// 创建dialog
		LayoutInflater inflater = dialog.getLayoutInflater();
		// No button text is set here, so the layout's own text is kept.
		View viewRoot = inflater.inflate(R.layout.dialog_show_listen, null);
		TextView tipmsg = (TextView) viewRoot
				.findViewById(R.id.listen_dialog_content);
		tipmsg.setText(msg);

		// 应用主题，给View应用一下样式
		applyTheme(viewRoot);

		Button btn_ok = (Button) viewRoot.findViewById(R.id.commondialog_ok);
		btn_ok.setOnClickListener(new HideListener(this));
		dialog.setContentView(viewRoot);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * Call only after a show method, since dialog is null before that. It affects only the dialog
	 * currently stored.
	 */
	public final void setNotCancelable() {
		dialog.setCancelable(false);
	}

	/**
	 * 应用主题，给View应用一下样式
	 * 
	 * @param viewRoot
	 */
	
	private void applyTheme(View viewRoot) {
		
		// Each view is looked up by id and styled only when found, so a layout lacking an id
		// yields null and that view is skipped.
		View contentLayout = viewRoot.findViewById(R.id.dialog_content_layout); // 本个对话框的主布局，主要是背景色
		View bottomLayout = viewRoot.findViewById(R.id.commondialog_bottom_layout); // 底部区域，控制背景色
		TextView tipTextView = (TextView) viewRoot.findViewById(R.id.commondialog_tipmsg);
		if (tipTextView == null) tipTextView = (TextView) viewRoot.findViewById(R.id.tipdialog_tipmsg); // showTip's layout
		Button okButton = (Button) viewRoot.findViewById(R.id.commondialog_ok);
		Button cancelButton = (Button) viewRoot.findViewById(R.id.commondialog_cancel);
		ImageView lineView = (ImageView) viewRoot.findViewById(R.id.commondialog_row_line);
		
		// The mode is read on every call, so a mode change shows in the next dialog opened, not in
		// ones already showing.
		if (AppUtils.isNightMode(context)) { // 夜间模式
		    if (contentLayout != null) {
		    	contentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
		    }
		    if (tipTextView != null) {
		        tipTextView.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
		    }
		    
		    if (bottomLayout !=null) {
		        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
		    }
		    if (okButton !=null) {
		        okButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
		        
		    }
		    
		    if (cancelButton !=null) {
		        cancelButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
		    }
		    if (lineView !=null) {
		        lineView.setBackgroundColor(context.getResources().getColor(R.color.black));
		    }
		}else {
		    if (contentLayout != null) {
		        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		    }
		    if (tipTextView != null) {
		        tipTextView.setTextColor(context.getResources().getColor(R.color.text_color_common));
		    }
		    if (bottomLayout !=null) {
		        bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
		    }
		    if (okButton !=null) {
		        okButton.setBackgroundResource(R.drawable.btn_word_more_selector);
		    }
		    if (cancelButton !=null) {
		        cancelButton.setBackgroundResource(R.drawable.btn_word_more_selector);
		    }
		    if (lineView !=null) {
		        lineView.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));
		    }
		}
		
	}

}
