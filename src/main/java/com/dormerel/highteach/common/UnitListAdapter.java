/*
 * Feeds an expandable list from caller-supplied data and marks the child stored in shared
 * preferences. groups holds maps whose "g_text" value is a group label. children holds, for each
 * group, a list of maps whose "c_text1" value is a child label. Both labels are shown without the
 * text up to the first underscore. Each child row carries its group and child positions as view
 * tags and gets a UnitFilterClickListener built on this adapter.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class UnitListAdapter extends BaseExpandableListAdapter {

	List groups = new ArrayList();
	List children = new ArrayList();
	int selectedGroup = -1;
	int selectedChild = -1;
	private Context context;
	SharedPreferences preferences;
	Handler handler;

	public UnitListAdapter(Context context, List groups, List children, Handler handler) {
		this.groups = groups;
		this.children = children;
		this.context = context;
		this.handler = handler;
		preferences = context.getSharedPreferences("enspeakdictpref",
				Context.MODE_PRIVATE);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((Map) ((List) children.get(groupPosition)).get(childPosition))
				.get("c_text1").toString();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View item;
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflate.inflate(R.layout.sd_item_childitem, null);
		} else {
			item = convertView;
		}
		TextView textView = (TextView) item.findViewById(R.id.item_child_text);
		ImageView iv = (ImageView) item.findViewById(R.id.item_child_selected);
		// The stored values are one less than the positions they mark, and -1 is the default. For
		// example, filterterm 2 and filterunit 0 mark group 3, child 1, and with nothing stored,
		// group 0, child 0 is marked.
		int checkedGroup = preferences.getInt("filterterm", -1) + 1;
		int checkedChild = preferences.getInt("filterunit", -1) + 1;
		// Both branches set the color and the icon, because convertView may be a recycled row that
		// was marked before.
		if (checkedGroup == groupPosition && checkedChild == childPosition) {
			textView.setTextColor(Color.GREEN);
			iv.setVisibility(View.VISIBLE);
		} else {
			textView.setTextColor(Color.WHITE);
			iv.setVisibility(View.INVISIBLE);
		}
		textView.setText(stripPrefix(((Map) ((List) children.get(groupPosition))
				.get(childPosition)).get("c_text1").toString()));
		// The positions are stored on the view as tags keyed by string resource ids. A recycled
		// row has its old tags overwritten here.
		item.setTag(R.string.group_pos, groupPosition);
		item.setTag(R.string.child_pos, childPosition);
		item.setOnClickListener(new UnitFilterClickListener(this));
		return item;
	}

	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return ((Map) groups.get(groupPosition)).get("g_text").toString();
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View item;
		if (convertView == null) {
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflate.inflate(R.layout.item_sd_listview, null);
		} else {
			item = convertView;
		}
		TextView textView = (TextView) item
				.findViewById(R.id.item_choose_title_name);
		textView.setText(stripPrefix(getGroup(groupPosition).toString()));
		ImageView iv = (ImageView) item.findViewById(R.id.item_chosse_title_icon);
		// The arrow icon follows the expanded state. It is set on every call because the group
		// view may be recycled.
		if (isExpanded)
			iv.setBackgroundResource(R.drawable.sd_click_top);
		else
			iv.setBackgroundResource(R.drawable.sd_click_bottom);
		return item;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void onGroupCollapsed(int groupPosition) {
		Log.v("info", "coll");
		super.onGroupCollapsed(groupPosition);
	}

	public void onGroupExpanded(int groupPosition) {
		Log.v("info", "expand");
	}

	/**
	 * Returns the text after the first underscore, so "3_Unit 3" gives "Unit 3" and "a_b_c" gives
	 * "b_c". A string with no underscore gives an empty string.
	 */
	private static String stripPrefix(String s) {
		int index = s.indexOf("_");
		String ret = "";
		if (index != -1)
			ret = s.substring(index + 1);
		return ret;
	}

}
