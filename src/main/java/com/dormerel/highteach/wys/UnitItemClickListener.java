/*
 * Opens a tapped unit when it is complete. The unit is saved as the term's last used one under
 * "wys_" plus the term index, then launched in the player with the term index, unit index and
 * name. An incomplete unit requests a download instead.
 */
package com.dormerel.highteach.wys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class UnitItemClickListener implements
		AdapterView.OnItemClickListener {

	final WysUnitActivity activity;

	UnitItemClickListener(
			WysUnitActivity wysUnitActivity) {
		activity = wysUnitActivity;
	}

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.isUnitComplete(
				activity.termIndex,
				position)) {
			activity.prefs.edit()
					.putInt("wys_"
							+ activity.termIndex,
							position).commit();
			activity.lastUsedIndex = position;
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex",
					activity.termIndex);
			bundle.putInt("unitIndex", position);
			// unitNames must have an entry for every list position.
			bundle.putString(
					"unitName",
					activity.unitNames[position]);
			activity.startActivityWith(bundle,
					WysPlayerActivity.class);
		} else {
			activity.requestDownload(position,
					false);
		}
	}
}
