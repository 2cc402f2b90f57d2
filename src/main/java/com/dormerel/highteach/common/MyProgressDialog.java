/*
 * Shows a download dialog that the user cannot cancel, built from dialog_download. It holds a
 * progress bar, a size line, a percentage and a tip, all coloured for night or day mode through
 * CommonUtil.night. setMax sets the total, and setProgress then treats both numbers as bytes and
 * shows megabytes and a percentage. setProgress closes the dialog when progress equals max.
 */
package com.dormerel.highteach.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormerel.highteach.R;

import java.text.DecimalFormat;

public class MyProgressDialog {

    //定义进度条控件
    private ProgressBar progressBar;
    //下载进度条对话框控件
    private Dialog downloadDialog;
    //进度条上显示的百分比
    private TextView percentTv,tipTv,sizeTv;
    //当前上下文的引用
    private Context mContext;
    //最大值
    private int max;
    
    public MyProgressDialog(Context mContext) {
    	this.mContext=mContext;
        initDownloadDialog();
    }

    private void initDownloadDialog() {
    	// The cast requires the Context to be an Activity, or construction throws a
    	// ClassCastException.
    	LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_download, null);
		downloadDialog = new Dialog(mContext, R.style.commondialog);
		// 获取界面控件
		sizeTv = (TextView) view.findViewById(R.id.download_size_tv);
		percentTv = (TextView) view.findViewById(R.id.download_percent_tv);
		tipTv = (TextView) view.findViewById(R.id.download_tip);
        progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
        downloadDialog.setContentView(view);
        // The back key does not dismiss the dialog. Only cancel, called directly or through
        // setProgress, closes it.
        downloadDialog.setCancelable(false);
        
        //是否为夜间模式
		View layoutView = view.findViewById(R.id.dialog_content_layout);
		// Night mode switches the background and all three text colours to the dark palette. Day
		// mode uses the common colours.
		if (CommonUtil.night(mContext)) {
			layoutView.setBackgroundColor(mContext.getResources().getColor(
					R.color.dark_bg_color));
			sizeTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
			percentTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
			tipTv.setTextColor(mContext.getResources().getColor(R.color.dark_select_text_color));
		} else {
			layoutView.setBackgroundColor(mContext.getResources().getColor(
					R.color.commonbg_color));
			sizeTv.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
			percentTv.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
			tipTv.setTextColor(mContext.getResources().getColor(R.color.text_color_common));
		}
    }
    
    /**
	 * 设置进度条最大值
	 *
	 * @param max
	 */
    public void setMax(int max) {
		// max starts at 0, so calling setProgress(0) before setMax closes the dialog at once.
		this.max = max;
		progressBar.setMax(this.max);
	}
    
    public void setGoneSearch(){
    	if(sizeTv!=null){
    		// INVISIBLE hides the size text but keeps its space in the layout.
    		sizeTv.setVisibility(View.INVISIBLE);
    	}
    }

    public void setTip(String tip) {
        tipTv.setText(tip);
    }
    
    public boolean isShowing(){
    	return downloadDialog.isShowing();
    }

     public void setProgress(int progress) {
        // Only an exact match closes the dialog. A value above max is drawn like any other.
        if(progress==max){
            cancel();
        } else {
            progressBar.setProgress(progress);
            DecimalFormat df = new DecimalFormat("0.0");
            // For example, progress 1572864 and max 5242880 show "1.5/5.0M" and "30%".
            String downloadSize = df.format(progress / (float) 1024 / 1024);
            String totalSize = df.format(max / (float) 1024 / 1024) +"M";
            String size = downloadSize+"/" + totalSize;
            sizeTv.setText(size);
            // The cast truncates, so 99.9 percent displays as 99%.
            int currentProgress = (int) (progress / (float) max * 100);
            String percent = currentProgress + "%";
            percentTv.setText(percent);
        }
	}
    
    public void show(){
        downloadDialog.show();
    }
    
    public void cancel(){
    	downloadDialog.cancel();
    }

}
