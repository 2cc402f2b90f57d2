/*
 * Term selection screen showing a grid of terms. Its adapter calls back here to open a term's unit
 * list or to confirm deleting that term's files, and the result of a deletion arrives through
 * handler.
 */
package com.dormerel.highteach.wys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;

public class WysMainActivity extends BaseActivity {

	private GridView gridView;
	/**
	 * Eight labels, matching the eight rows of unitSizes in WysUnitActivity.
	 */
	String[] termLabels = new String[] { "必修1", "必修2", "必修3", "必修4", "必修5",
			"必修6", "选修7", "选修8" };
	Handler handler = new MainHandler(this);

	/**
	 * 跳转单元页
	 */
	public final void startUnitActivity(int position) {

		Bundle data = new Bundle();
		// WysUnitActivity reads this "termIndex" extra in onCreate, so the key must match there.
		data.putInt("termIndex", position);
		startParentActivity(data, WysUnitActivity.class);
	}

	public final void confirmDeleteTerm(final int termIndex) {

		DeleteConfirmDialog dialog = new DeleteConfirmDialog(this, context,
				termIndex);
		dialog.showCommonAligned("确定要删除该课程的所有文件吗？", "确定删除", "取消", true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);
		gridView = (GridView) findViewById(R.id.main_grid_view);// 获得GridView实例
		gridView.setAdapter(new MainGroupAdapter(this));// 设置适配器
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onResume() {

		super.onResume();
	}

}
