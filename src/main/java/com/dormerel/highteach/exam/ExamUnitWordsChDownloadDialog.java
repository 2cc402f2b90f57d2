/*
 * Confirmation dialog for downloading all remaining word units, opened by
 * ExamUnitWordsChDownloadClickListener.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.common.CommonDialog;

final class ExamUnitWordsChDownloadDialog extends CommonDialog {
	final ExamUnitWordsChDownloadClickListener listener;
	
    ExamUnitWordsChDownloadDialog(ExamUnitWordsChDownloadClickListener listener, Context context) {
    	super(context);
    	this.listener = listener;
    }
    
    @Override
    public void onOkClicked(Dialog dialog) {
    	// Needs at least 5 points, not the 3 that ExamUnitWordsChCheckDialog asks for one unit.
    	// The first argument is the term's unitWordCounts entry, passed together with the
    	// whole-term flag true.
    	if (listener.activity.getMyPoints() >= 5) { 
    		listener.activity.startDownloadThread(listener.activity.unitWordCounts[listener.activity.termIndex], 
    				listener.activity.termIndex, true, false);
    	} else {
    		listener.activity.handler.sendEmptyMessage(5);
    	}
    	dialog.cancel();
    }
}
