/*
 * Shows a grid of eight subjects and routes a chosen term two ways. openUnit passes the term index
 * to BsdUnitActivity in a bundle. confirmDelete shows a DeleteConfirmDialog for that term. The
 * dialog's file cleanup ends with handler dismissing the loading view.
 */
package com.dormerel.highteach.bsd;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;

public class BsdMainActivity extends BaseActivity {
    
	/**
	 * Created while the activity is built, so its messages are handled on that thread; code 0
	 * means deletion finished.
	 */
	Handler handler = new BsdMainHandler(this);
	
	String[] subjectNames = {"必修1", "必修2", "必修3", "必修4", "必修5", "必修6", "选修7","选修8"};
	

	private GridView gridView;
	// 跳转
	public final void openUnit(final int termIndex) {
		Bundle bundle = new Bundle();
        bundle.putInt("termIndex", termIndex);
        // The "termIndex" key must match the one BsdUnitActivity.onCreate reads.
        this.startParentActivity(bundle, BsdUnitActivity.class);
	}
	
	/**
	 * 需要删除课程
	 */
	public final void confirmDelete(final int termIndex) {
		String alertMessage = "确定要删除该课程的所有文件吗？";
		DeleteConfirmDialog alertDialog = new DeleteConfirmDialog(this, context, termIndex);
		alertDialog.showCommonAligned(alertMessage, "确定删除", "取消", true);
	}
	
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main);
		gridView=(GridView) findViewById(R.id.main_grid_view);
		GroupAdapter gridViewAdapter=new GroupAdapter(this);
		gridView.setAdapter(gridViewAdapter);
		// 去除短按时的阴影效果
		gridView.setSelector(new ColorDrawable(0)); 
		
    }
    

    @Override
    public void onResume() {
    	super.onResume();
    }


    
}
