/*
 * Shows search hits: each row gives the module title of the hit's term, a 1-based unit label with
 * its section label, and the sentence with the first case-insensitive keyword match colored red.
 */
package com.dormerel.highteach;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.highteach.model.UnitProgress;

final class SearchResultAdapter extends BaseAdapter {
	final GroupSearchActivity activity;

	SearchResultAdapter(GroupSearchActivity searchActivity) {
		super();
		this.activity = searchActivity;
	}

	@Override
	final public int getCount() {
		// Null results, as SearchHandler sets them, give an empty list.
		if (this.activity.searchResults == null) {
			return 0;
		} else {
			return this.activity.searchResults.size();
		}
	}

	@Override
	final public Object getItem(int position) {
		return null;
	}

	@Override
	final public long getItemId(int position) {
		return 0;
	}

	@Override
	final public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		TextView titleName;
		// Only new rows are inflated; child views are looked up on every bind since no holder is
		// kept.
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.item_search, parent, false);
		}

		UnitProgress unit = (UnitProgress) this.activity.searchResults.get(position);
		title = (TextView) convertView.findViewById(R.id.item_termname);
		titleName = (TextView) convertView.findViewById(R.id.item_unitname);
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		title.setText(GroupSearchActivity.getModuleTitle(unit.getTerm()));

		// Units are stored 0-based, so unit 0 shows as Unit 1.
		int unitIndex = unit.getUnit() + 1;
		titleName.setText("Unit " + unitIndex + GroupSearchActivity.getSectionLabel(unit.getSection()));
		String content = unit.getSentence();
		// The match index comes from lowercased copies of both strings, so keyword "like" in "I
		// Like apples" matches at 2 and the red span covers characters 2 to 6.
		int hightlightIndex = content.toLowerCase().indexOf(this.activity.keyword.toLowerCase());
		if (hightlightIndex == -1) {
			text.setText(content);
		} else {
			SpannableStringBuilder builder = new SpannableStringBuilder(content);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			builder.setSpan(span, hightlightIndex, hightlightIndex + this.activity.keyword.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setText(builder);
		}

		return convertView;
	}
}
