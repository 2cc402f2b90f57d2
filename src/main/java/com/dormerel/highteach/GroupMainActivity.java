/*
 * Shows the ten textbook volumes in a grid. openUnit forwards a grid position to the unit screen,
 * and confirmDeleteCourse asks for confirmation through a dialog. The download callbacks are
 * accepted but have empty bodies.
 */
package com.dormerel.highteach;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.highteach.second.UnitActivity;
import com.dormerel.loader.DownloadCallback;

public class GroupMainActivity extends BaseActivity implements DownloadCallback{
	
	private GridView mainGridView;

	/**
	 * Ten volumes: positions 0–5 are compulsory books, 6–9 electives.
	 */
	String[] courseNames = {
			"必修1","必修2","必修3","必修4","必修5","必修6",
			"选修7","选修8","选修9","选修10"};
	
	Handler handler = new GroupMainHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);
		mainGridView = (GridView) findViewById(R.id.main_grid_view);
		mainGridView.setAdapter(new GroupMainAdapter(this));
		// A transparent selector hides the default tap highlight.
		mainGridView.setSelector(new ColorDrawable(0)); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	public final void openUnit(int index) {
		Bundle mBundle = new Bundle();
		// The position goes through unchanged as termIndex.
		mBundle.putInt("termIndex", index);
		startParentActivity(mBundle, UnitActivity.class);
	}
	
	public final void confirmDeleteCourse(int pointer) {

		String message = "确定要删除该课程的所有文件吗？";
		final GroupMainDeleteDialog confirm = new GroupMainDeleteDialog(this, context, pointer);
		confirm.showCommonAligned(message, "确定删除", "取消", true);
	}

	@Override
	public final void onPointsFailed() {
	}

	@Override
	public final void onPointsResult(int total) {
	}
}
