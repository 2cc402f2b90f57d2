/*
 * Shows a grid of term labels. Tapping a cell opens the unit list for that term, and a long press
 * asks before deleting its files. Deletion runs on a worker thread and reports back through
 * handler.
 */
package com.dormerel.highteach.njb;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.CommonDialog;

public class NjbMainActivity extends BaseActivity {
	Handler handler = new MainHandler(this);

	public final void openUnit(int index) {
		Bundle extras = new Bundle();
		extras.putInt("termIndex", index);
		startParentActivity(extras, NjbUnitActivity.class);
	}

	/**
	 * Grid labels; TermGridAdapter makes one cell per entry, so the cell count follows this
	 * array's length.
	 */
	String[] items = { "必修1", "必修2", "必修3", "必修4", "必修5", "必修6", "选修7", "选修8",
			"选修9", "选修10" };

	public final void confirmDelete(int index) {
		CommonDialog reminder = new ConfirmDeleteDialog(this, context, index);
		reminder.showCommonAligned("确定要删除该课程的所有文件吗？", "确定删除", "取消", true);
	}

	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_group_main);

		gridView = (GridView) findViewById(R.id.main_grid_view);
		gridView.setAdapter(new TermGridAdapter(this));
		// A ColorDrawable of 0 is fully transparent, so pressed cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
