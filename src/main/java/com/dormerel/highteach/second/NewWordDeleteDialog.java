package com.dormerel.highteach.second;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dormerel.highteach.R;
import com.dormerel.highteach.common.CommonDialog;
import com.dormerel.highteach.model.Lesson;

final class NewWordDeleteDialog extends CommonDialog
{
	final NewWordsActivity activity;
	/**
	 * Row index into activity.words, fixed when the dialog is built. The list must not change
	 * before OK.
	 */
	private final int position;

	NewWordDeleteDialog(NewWordsActivity activity, Context context,
			int position)
	{
		super(context);
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onOkClicked(Dialog dialog)
	{
		// The database row is deleted, keyed by the entry's getId() value, before the list
		// entry is removed, since the index is needed to read it.
		this.activity.dictHelper
				.deleteNewWord(((Lesson) this.activity.words
						.get(this.position)).getId());
		this.activity.words.remove(this.position);
		this.activity.adapter.notifyDataSetChanged();
		// Removing the last word brings back the empty tip.
		if (this.activity.words.size() == 0)
			this.activity.findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
		dialog.cancel();
		Toast.makeText(this.activity.context, "移除成功", 2000).show();
	}
}
