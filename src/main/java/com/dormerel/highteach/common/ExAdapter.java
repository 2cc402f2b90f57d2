/*
 * Feeds a two-level expandable list. Group labels come from the "g_text" entry of groupData, and
 * child labels from the "c_text1" entry of childData. Both are shown with everything up to the
 * first underscore cut off. The selected child is kept in the "enspeakdictpref" preferences as
 * filterterm and filterunit, each stored as its position minus one. getChildView reads those
 * values back to highlight the matching row. A click writes them and sends
 * Constant.MSG_FILTER_CHOOSE to the handler, which must then read the preferences itself because
 * the message carries no positions.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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

public class ExAdapter extends BaseExpandableListAdapter {
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private Context mContext;
	private Handler handler;
	/**
	 * Positions of the last clicked child, or -1 before any click. They are written by the click
	 * listener in getChildView.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;
	SharedPreferences pref;

	public ExAdapter(Context context, List<Map<String, String>> groupData,
			List<List<Map<String, String>>> childData, Handler handler) {
		// The lists are kept by reference, so addChild also changes the caller's childData.
		this.groupData = groupData;
		this.childData = childData;
		this.mContext = context;
		this.handler = handler;
		pref = context.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
	}

	/**
	 * 得到父项
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInfate = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInfate.inflate(R.layout.item_sd_listview, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.item_choose_title_name);
		// For example, a g_text of "3_Unit" displays as "Unit", and a label without an underscore
		// displays as an empty string.
		title.setText(clipDisplay(getGroup(groupPosition).toString()));
		ImageView more = (ImageView) convertView
				.findViewById(R.id.item_chosse_title_icon);
		if (isExpanded)
			more.setBackgroundResource(R.drawable.sd_click_top);
		else
			more.setBackgroundResource(R.drawable.sd_click_bottom);
		return convertView;
	}

	/**
	 * 实现添加一个Child
	 * 
	 * @param groupPosition
	 *            在第几个Group中添加。
	 * @param list
	 *            添加的内容。
	 */
	public void addChild(int groupPosition, ArrayList<Map<String, String>> list) {
		// groupPosition must index an existing child list. Items are appended in their list order.
		for (int i = 0; i < list.size(); i++) {
			// groupPosition must index an existing entry of childData, or get throws.
			childData.get(groupPosition).add(list.get(i));
		}
	}

	/**
	 * 得到子项ID
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 得到子项
	 */
	public Object getChild(int groupPosition, int childPosition) {
		// The raw c_text1 string is returned, with its prefix before the underscore still
		// attached.
		return childData.get(groupPosition).get(childPosition).get("c_text1")
				.toString();
	}

	/**
	 * 得到父项ID
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 得到父项
	 */
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition).get("g_text").toString();
	}

	/**
	 * 判断子项项返回结果
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 判断子项是否有稳定的ID
	 */
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 提取分类id
	 * 
	 * @param src
	 * @return
	 */
	public String clipId(String src) {
		// Keeps only the text before the first underscore: "12_Lesson_a" gives "12", and "Lesson"
		// with no underscore gives "".
		int ind = src.indexOf("_");
		if (ind != -1)
			return src.substring(0, ind);
		return "";
	}

	/**
	 * 提取用于显示的文字(排除id)
	 * 
	 * @param src
	 * @return
	 */
	public String clipDisplay(String src) {
		// Keeps the text after the first underscore: "12_Lesson_a" gives "Lesson_a", "12_" gives
		// "", and a string without an underscore gives "".
		int ind = src.indexOf("_");
		if (ind != -1) {
			return src.substring(ind + 1);
		}
		return "";
	}

	/**
	 * 得到子项View
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInfate = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInfate.inflate(R.layout.sd_item_childitem, null);
		}
		TextView ch_text = (TextView) convertView
				.findViewById(R.id.item_child_text);
		ImageView ch_selected = (ImageView) convertView
				.findViewById(R.id.item_child_selected);

		// Stored values are positions minus one, so adding one restores them. With nothing stored,
		// the default -1 becomes 0, and group 0 child 0 is highlighted.
		int this_term = pref.getInt("filterterm", -1) + 1;
		int this_unit = pref.getInt("filterunit", -1) + 1;
		if (this_term == groupPosition && this_unit == childPosition) {
			ch_text.setTextColor(Color.GREEN);
			ch_selected.setVisibility(View.VISIBLE);
		} else {
			// Rows are recycled through convertView, so a reused view is reset here or it would
			// keep an earlier highlight.
			ch_text.setTextColor(Color.WHITE);
			ch_selected.setVisibility(View.INVISIBLE);
		}
		ch_text.setText(clipDisplay(childData.get(groupPosition)
				.get(childPosition).get("c_text1").toString()));
		// The positions are kept on the view so the listener reads the row it is currently bound
		// to.
		convertView.setTag(R.string.group_pos, groupPosition);
		convertView.setTag(R.string.child_pos, childPosition);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView ch_text = (TextView) v
						.findViewById(R.id.item_child_text);
				// Only the clicked row turns green at once. Other rows change colour when
				// getChildView redraws them.
				ch_text.setTextColor(Color.GREEN);
				int gpos = (Integer) v.getTag(R.string.group_pos);
				int cpos = (Integer) v.getTag(R.string.child_pos);

				selectedGroup = gpos;
				selectedChild = cpos;
				// Group 2 child 4 is stored as filterterm 1 and filterunit 3, which getChildView
				// turns back into 2 and 4. Each value is committed separately.
				pref.edit().putInt("filterterm", selectedGroup - 1)
						.commit();
				pref.edit().putInt("filterunit", selectedChild - 1)
						.commit();

				Message msg = new Message();
				msg.what = Constant.MSG_FILTER_CHOOSE;
				handler.sendMessage(msg);
			}

		});
		return convertView;
	}

	/**
	 * 返回组数
	 */
	public int getGroupCount() {
		return groupData.size();
	}

	/**
	 * 返回某组中有几个子系
	 */
	public int getChildrenCount(int groupPosition) {
		// Requires a childData entry for every group index.
		return childData.get(groupPosition).size();
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		Log.v("info", "expand");
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		Log.v("info", "coll");
		super.onGroupCollapsed(groupPosition);
	}
}
