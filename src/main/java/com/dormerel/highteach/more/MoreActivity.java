/*
 * Settings-style screen that wires each row to its own listener class and shows or hides optional
 * rows from stored preferences. The storage-move row appears only when hasMoveStorage accepts the
 * device, and that check also fills paths, which the move listener, LoadPathsTask and
 * PathListAdapter later read. Worker threads report back through handler, and pathDialog holds the
 * chooser that listeners cancel. As a DownloadCallback it saves a points result above 3 and closes
 * the loading indicator on both success and failure.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.StoragePaths;
import com.dormerel.loader.DownloadCallback;

import java.io.File;
import java.util.List;

public class MoreActivity extends BaseActivity implements
		DownloadCallback {
	
	/**
	 * Chooser dialog created by MoreHandler on message 3; CancelDialogClickListener and
	 * PathItemClickListener cancel it, so it stays null until that message has arrived.
	 */
	Dialog pathDialog;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread
	 * creating the activity; LoadPathsTask and MovePathTask post messages 3, 0 and 1 to it.
	 */
	Handler handler = new MoreHandler(this);
	/**
	 * Raw mounted-volume path strings set by hasMoveStorage; stays null if the lookup returns null
	 * or throws before assigning.
	 */
	List paths;
	private RelativeLayout moveLayout;
	private ImageView moveNewIcon;
	private boolean hasMoveStorage(){
		boolean canMove;
		int apiLevel = Build.VERSION.SDK_INT;
		try{
			paths = StoragePaths.getMountedVolumePaths(MoreActivity.this);
			if(paths != null){
				if(paths.size() > 1){
					// On API 19 and later the total size of the primary external storage decides
					// the result; below 19, two or more volumes are enough.
					if (apiLevel >= 19) {
						long externalStorageCapacity = 0;
						File extRoot = Environment.getExternalStorageDirectory();
						// Block count and block size are cast to long before multiplying so the
						// product cannot overflow int; e.g. 4,000,000 blocks of 4096 bytes is
						// 16,384,000,000 bytes, divided by 1024 twice gives 15625 MB, so canMove
						// becomes false.
						StatFs stat = new StatFs(extRoot.getPath());
						// 获取sdcard总容量
						externalStorageCapacity = (long) stat.getBlockCount()
								* (long) stat.getBlockSize();
						// 转换为KB
						externalStorageCapacity = externalStorageCapacity / 1024;
						// 转换为MB
						externalStorageCapacity = externalStorageCapacity / 1024;
						// 总容量大于7168MB时不提供移动存储位置
						if (externalStorageCapacity > 7168L) {
							canMove = false;
						} else {
							canMove = true;
						}
					} else {
						canMove = true;
					}
				}else{
					canMove = false;
				}
			}else{
				canMove = false;
			}
		}catch(Exception e){
			// Any exception from the volume lookup or the size query hides the row rather than
			// ending onCreate.
			canMove = false;
		}
		return canMove;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_more);
		moveLayout = (RelativeLayout) findViewById(R.id.more_move);
		moveNewIcon = (ImageView) findViewById(R.id.more_move_iv_new);
		// hasMoveStorage runs before the listener is attached because it also fills paths, which
		// MoveStorageClickListener checks for null.
		if(hasMoveStorage()){
			moveLayout.setVisibility(View.VISIBLE);
			// The badge shows until MoveStorageClickListener writes false to this same key on a
			// click; the default true applies while the key has never been written.
			Boolean moveNew = prefs.getBoolean("more_move0413", true);
			if(moveNew){
				moveNewIcon.setVisibility(View.VISIBLE);
			}else{
				moveNewIcon.setVisibility(View.GONE);
			}
			moveLayout.setOnClickListener(new MoveStorageClickListener(MoreActivity.this));
			
		}else{
			moveLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.more_advice).setOnClickListener(new AdviceClickListener(MoreActivity.this));
		findViewById(R.id.more_usetip).setOnClickListener(new UseTipClickListener(MoreActivity.this));
		findViewById(R.id.more_aboutus).setOnClickListener(new AboutUsClickListener(MoreActivity.this));
		findViewById(R.id.more_checkupdate).setOnClickListener(new CheckUpdateClickListener(MoreActivity.this));
		findViewById(R.id.more_moresoftware).setOnClickListener(new MoreSoftwareClickListener(MoreActivity.this));
		
		RelativeLayout myPointsLayout = (RelativeLayout) findViewById(R.id.more_points);
		// The points row shows only when showpoints is set and payuser is not;
		// PointsActivity.onPointsResult sets showpoints for results from 4 to 149.
		boolean showPoints = prefs.getBoolean("showpoints", false);
		if(showPoints  && !prefs.getBoolean("payuser", false)){
			myPointsLayout.setVisibility(View.VISIBLE);
			myPointsLayout.setOnClickListener(new PointsClickListener(MoreActivity.this));
		}else{
			myPointsLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.more_share).setOnClickListener(new EmptyClickListener(MoreActivity.this));
		findViewById(R.id.more_share).setOnClickListener(new ShareClickListener(MoreActivity.this));
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public final void onPointsResult(final int mypoints) {
		// Only results above 3 overwrite the stored mypoints, so 0 to 3 or negatives leave the
		// saved value; the loading indicator closes either way.
		if(mypoints > 3 ){
			prefs.edit().putInt("mypoints", mypoints).commit();
		}
		dismissLoading();
	}
	@Override
	public final void onPointsFailed() {
		dismissLoading();
	}
}
