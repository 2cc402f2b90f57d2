/*
 * Confirmation dialog for downloading every remaining unit of the current term; it is opened by
 * ExamUnitDownloadClickListener and reaches the activity through that listener.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitDownloadAllDialog extends CommonDialog {
	final ExamUnitDownloadClickListener listener;
	
    ExamUnitDownloadAllDialog(ExamUnitDownloadClickListener listener, Context context) {
    	super(context);
    	this.listener = listener;
    }
    
    @Override
    public void onOkClicked(Dialog dialog) {
    	// The first argument is the term's unit count, not a unit index, and goes with the
    	// all-units flag true. Below 5 points only message 5 is sent.
    	if (listener.activity.getMyPoints() >= 5) { 
    		listener.activity.startDownload(listener.activity.unitCounts[listener.activity.termIndex], listener.activity.termIndex, 
    				true, false);
    	} else {
    		listener.activity.progressHandler.sendEmptyMessage(5);
    	}
    	dialog.cancel();
    }
}
