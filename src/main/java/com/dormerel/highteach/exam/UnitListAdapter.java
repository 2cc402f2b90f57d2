/*
 * Backs the unit list of ExamUnitWordsChActivity with one row per unitTitles entry. A row shows
 * its right and reload icons only when that unit of the current term is downloaded. The row at
 * savedPosition gets a distinct title color.
 */
package com.dormerel.highteach.exam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class UnitListAdapter extends BaseAdapter {
	final ExamUnitWordsChActivity activity;

	UnitListAdapter(ExamUnitWordsChActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// A null unitTitles gives an empty list instead of an exception.
		return this.activity.unitTitles == null ? 0 : this.activity.unitTitles.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Rows are recycled, so both branches below set every icon's visibility and the title
		// color explicitly; a reused row would otherwise keep the previous unit's state.
		if (view == null) {
			view = this.activity.getLayoutInflater().inflate(R.layout.item_unit, parent, false);
		}

		ImageView rightIcon = (ImageView) view.findViewById(R.id.item_right);
		ImageView reloadIcon = (ImageView) view.findViewById(R.id.item_unit_reload_iv);

		if (this.activity.isUnitDownloaded(this.activity.termIndex, position)) {
			reloadIcon.setVisibility(View.VISIBLE);
			// A fresh listener captures this row's position, replacing any listener left from a
			// recycled row.
			reloadIcon.setOnClickListener(new ReloadClickListener(this, position));
			rightIcon.setVisibility(View.VISIBLE);
		} else {
			rightIcon.setVisibility(View.INVISIBLE);
			reloadIcon.setVisibility(View.GONE);
		}

		TextView titleView = (TextView) view.findViewById(R.id.item_textview);

		if (position == this.activity.savedPosition) {
			titleView.setTextColor(this.activity.getResources().getColor(R.color.latest_use_color));
		} else {
			titleView.setTextColor(this.activity.textColor);
		}

		titleView.setText(this.activity.unitTitles[position]);

		return view;
	}
}
