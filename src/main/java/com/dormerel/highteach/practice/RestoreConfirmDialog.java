/*
 * Confirms restoring one recycle-bin question to the error book and, only if the database update
 * succeeds, removes that question's view from the recycle screen.
 */
package com.dormerel.highteach.practice;

import android.app.Dialog;
import android.content.Context;

import com.dormerel.highteach.model.UnitRecord;
import com.dormerel.highteach.common.CommonDialog;

final class RestoreConfirmDialog extends CommonDialog {
	private final UnitRecord question;
	/**
	 * This is the question's original index in questions, not its current child index.
	 */
	private final int position;
	final PracticeErrorRecycleActivity activity;
	RestoreConfirmDialog(PracticeErrorRecycleActivity activity, Context context, UnitRecord question, int position)
	{
		super(context);
		this.activity = activity;
		this.question = question;
		this.position = position;
		
	}
	@Override
	public final void onOkClicked(Dialog dialog)
	{
		if(activity.errorBook.updateError(question, 1))
		{
			activity.showToast("还原成功");
			//减去前面已移除视图的题目数，得到当前视图下标
			int count=0;
			// With flags [0, 1, 1] and position 2, count is 1, so child 1 is removed.
			for(int i=0;i<position;i++)
			{
				if(((Integer)activity.removedFlags.get(i))==0)
					count++;
			}
			activity.contentLayout.removeViewAt(position-count);
			// Marks this position as gone so later lookups for higher positions subtract it.
			activity.removedFlags.set(position, 0);
		}else 
		{
			activity.showToast("还原失败");
		}
		dialog.cancel();
	}
}
