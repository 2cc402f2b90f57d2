/*
 * Handles a click on a child row of the unit filter list. It turns the row's text green, records
 * the clicked group and child in the owning UnitListAdapter, saves both to preferences and posts
 * MSG_FILTER_CHOOSE to the adapter's handler.
 */
package com.dormerel.highteach.common;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class UnitFilterClickListener implements View.OnClickListener
{
	final UnitListAdapter owner;
	
	UnitFilterClickListener(UnitListAdapter adapter)
    {
    	owner=adapter;
    }
	
	@Override
	public final  void onClick(View v)
	{
		TextView text=(TextView)v.findViewById(R.id.item_child_text);
		
		text.setTextColor(Color.GREEN);
		
		int groupPosition=(Integer)v.getTag(R.string.group_pos);
		int childPosition=(Integer)v.getTag(R.string.child_pos);
		
		owner.selectedGroup=groupPosition;
		owner.selectedChild=childPosition;
		
		// The saved values are one less than the positions, so group 1 and child 3 save filterterm
		// 0 and filterunit 2.
		owner.preferences.edit().putInt("filterterm", owner.selectedGroup-1).commit();
		owner.preferences.edit().putInt("filterunit", owner.selectedChild-1).commit();
		
		Message msg=new Message();
		msg.what=Constant.MSG_FILTER_CHOOSE;
		owner.handler.sendMessage(msg);
	}
}
