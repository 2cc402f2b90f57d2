/*
 * Shows a download dialog that the user cannot cancel, with a size line, a percent line, a tip and
 * a progress bar, colored for night or day mode when it is built. Callers set the byte total with
 * setMax, then pass running byte counts to setProgress. setProgress redraws both lines in
 * megabytes and percent, and closes the dialog once the count equals the total. show, isShowing
 * and dismiss all act on the single Dialog the constructor creates.
 */
package com.dormerel.highteach.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormerel.highteach.R;

import java.text.DecimalFormat;

public final class DownloadProgressDialog
{
	private TextView sizeText;
	private TextView percentText;
	private TextView tipText;
	private ProgressBar progressBar;
	private Context context;
	private int totalBytes;
	
	/**
	 * The context must be an Activity, because its layout inflater builds the content view.
	 */
	public DownloadProgressDialog(Context ctx)
	{
		context=ctx;
		View view=((Activity)context).getLayoutInflater().inflate(R.layout.dialog_download, null);
		dialog=new Dialog(context,R.style.commondialog);
		
		sizeText=(TextView)view.findViewById(R.id.download_size_tv);
		percentText=(TextView)view.findViewById(R.id.download_percent_tv);
		tipText=(TextView)view.findViewById(R.id.download_tip);
		progressBar=(ProgressBar)view.findViewById(R.id.download_progressbar);
		
		dialog.setContentView(view);
		dialog.setCancelable(false);
		
		View contentView=view.findViewById(R.id.dialog_content_layout);
		
		if(AppUtils.isNightMode(context))
		{
			contentView.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));

			sizeText.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
			percentText.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
			tipText.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
		}
		else
		{
			contentView.setBackgroundColor(context.getResources().getColor(R.color.commonbg_color));

			sizeText.setTextColor(context.getResources().getColor(R.color.text_color_common));
			percentText.setTextColor(context.getResources().getColor(R.color.text_color_common));
			tipText.setTextColor(context.getResources().getColor(R.color.text_color_common));
		}
	}
	
	public final void hideSizeText()
	{
		if(sizeText!=null)
		{
			sizeText.setVisibility(View.INVISIBLE);
		}
	}
	
	private Dialog dialog;
	
	/**
	 * Call this before setProgress, which compares against this total and divides by it.
	 */
	public final void setMax(int maxBytes)
	{
		totalBytes=maxBytes;
		progressBar.setMax(totalBytes);
	}
	
	public final void setTip(String tip)
	{
		tipText.setText(tip);
	}
	
	public final void setProgress(int downloadedBytes)
	{
		// Only exact equality closes the dialog; a count that jumps past the total takes the else
		// branch instead.
		if(downloadedBytes==totalBytes)
		{
			dialog.cancel();
		}
		else
		{
			progressBar.setProgress(downloadedBytes);
			// Example: 2,097,152 of 4,194,304 bytes shows "2.0/4.0M", and (int)(0.5*100) gives
			// "50%".
			DecimalFormat df=new DecimalFormat("0.0");
			String downSize=df.format(downloadedBytes/1024f/1024f);
			String totalSize=df.format(totalBytes/1024f/1024f)+"M";
			String sizeDesc=downSize+"/"+totalSize;
			sizeText.setText(sizeDesc);
			int percent=(int)(downloadedBytes/(float)totalBytes*100);
			String percentDesc=percent+"%";
			percentText.setText(percentDesc);
		}
	}
	
	public final boolean isShowing()
	{
		return dialog.isShowing();
	}
	
	public final void show()
	{
		dialog.show();
	}
	
	public final void dismiss()
	{
		dialog.cancel();
	}
}
