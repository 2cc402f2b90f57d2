/*
 * List adapter for the storage chooser built by MoreHandler: each row shows a volume path with its
 * free-space text and marks the volume whose wordshighteach folder equals Constants.currentPath.
 */
package com.dormerel.highteach.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.R;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.model.TitledItem;

import java.util.ArrayList;

final class PathListAdapter extends BaseAdapter {
	MoreActivity activity;
	PathListAdapter(MoreActivity activity){
		super();
		this.activity = activity;
	}


	/**
	 * TitledItem list from LoadPathsTask; getCount treats null as an empty list.
	 */
	ArrayList items;
	public final void setItems (ArrayList items){
		this.items = items;
	}
	@Override
	public final int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View v = LayoutInflater.from(activity.context).inflate(R.layout.item_path_listview, null);
		TextView pathTv = (TextView) v.findViewById(R.id.item_path_tv);
		TextView sizeTv = (TextView) v.findViewById(R.id.item_size_tv);
		ImageView selectIg = (ImageView) v.findViewById(R.id.item_path_select);
		RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.item_path_layout);
		final TitledItem pathInfo = (TitledItem) items.get(position);
		pathTv.setText(pathInfo.getTitle());
		sizeTv.setText(pathInfo.getSubtitle());
		// The mark compares the volume plus /wordshighteach with Constants.currentPath, e.g. title
		// /storage/sdcard1 gives /storage/sdcard1/wordshighteach; PathItemClickListener applies
		// the same rule to decide whether a move is needed.
		String path = pathInfo.getTitle() + "/wordshighteach";
		String cpath = Constants.currentPath;
		if(path.equals(cpath)){
			selectIg.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the mark's space in the row whether or not it
			// shows.
			selectIg.setVisibility(View.INVISIBLE);
		}
		// The whole row layout is the click target, and this adapter is passed so the listener can
		// reach the activity and its dialog.
		itemLayout.setOnClickListener(new PathItemClickListener(this, pathInfo));
		
		return v;
	}
	
	
}
