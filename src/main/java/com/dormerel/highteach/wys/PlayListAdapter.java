/*
 * Renders the player's lines from the activity's displayTexts, applying the activity's typeface,
 * size and colours and highlighting the row at currentIndex. On tab 0 each row shows a word and
 * its phonetic from parallel lists, uses the display text as its explanation and shows a "more"
 * button for words flagged in inDictFlags. On other tabs each text holds an English and a Chinese
 * part split on "___". View holders stored in view tags let recycled rows skip the lookups.
 */
package com.dormerel.highteach.wys;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.R;

final class PlayListAdapter extends BaseAdapter {
	final WysPlayerActivity activity;

	PlayListAdapter(WysPlayerActivity wysPlayerActivity) {
		activity = wysPlayerActivity;
	}

	@Override
	public final int getCount() {
		// A null displayTexts counts as empty, so the list can be bound before loading finishes.
		return activity.displayTexts == null ? 0 : activity.displayTexts
				.size();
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
	public final View getView(int position,
			View convertView,
			ViewGroup parent) {
		PlayItemViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new PlayItemViewHolder();
			convertView = activity
					.getLayoutInflater()
					.inflate(
							R.layout.item_play,
							parent,
							false);
			convertView.setTag(viewHolder);
			viewHolder.englishText = (TextView) convertView
					.findViewById(R.id.item_textview_english);
			viewHolder.chineseText = (TextView) convertView
					.findViewById(R.id.item_textview_chinese);
			viewHolder.moreLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_play_layout_more);
			viewHolder.moreIcon = (ImageView) convertView
					.findViewById(R.id.item_play_iv_more);
			// The icon variant is chosen only when a row is first inflated, so a recycled row
			// keeps the icon for the night-mode setting in effect at that time.
			if (activity.nightMode) {
				viewHolder.moreIcon
						.setImageResource(R.drawable.ic_dialog_more_dark);
			} else {
				viewHolder.moreIcon
						.setImageResource(R.drawable.ic_dialog_more);
			}
		} else {
			viewHolder = (PlayItemViewHolder) convertView.getTag();
		}
		// english
		viewHolder.englishText.getPaint().setFakeBoldText(
				false);
		// Bold was just cleared because a recycled row may have been bolded as a pause line.
		// Typeface and size are reapplied on each bind, so changed settings show on the next
		// redraw. Chinese text is two units smaller; a size of 17 gives 15.
		viewHolder.englishText
				.setTypeface(activity.typeface);
		viewHolder.englishText
				.setTextSize(activity.textSize);
		viewHolder.chineseText
				.setTypeface(activity.typeface);
		viewHolder.chineseText
				.setTextSize(activity.textSize - 2);
		// textColor
		if (position == activity.currentIndex) {
			// currentIndex is moved by the handler's message 201, so each notifyDataSetChanged
			// redraws the highlight on the new row.
			viewHolder.englishText
					.setTextColor(activity.accentTextColor);
			viewHolder.chineseText
					.setTextColor(activity.accentTextColor);
		} else {
			viewHolder.englishText
					.setTextColor(activity.normalTextColor);
			viewHolder.chineseText
					.setTextColor(activity.explainColor);
		}
		// The optional explanation and button are hidden first so that a recycled row never shows
		// stale content from its previous position.
		String text = (String) activity.displayTexts.get(position);
		// default setting
		viewHolder.moreLayout.setVisibility(View.GONE);
		viewHolder.chineseText.setVisibility(View.GONE);
		if (activity.tabIndex != 0) {
			// For "Good___Hao", indexOf gives 4, so the English part is "Good" and the Chinese
			// part starts at 4 + 3 = 7, giving "Hao". Every text on these tabs must contain the
			// separator.
			int lineIndex = text.indexOf("___");
			int length = 3;
			String lineEnglishText = text.substring(0, lineIndex);
			String lineChineseText = text
					.substring(lineIndex + length);
			viewHolder.englishText
					.setText(lineEnglishText);
			if (activity.showExplain) {
				viewHolder.chineseText
						.setVisibility(View.VISIBLE);
				viewHolder.chineseText
						.setText(lineChineseText);
			}
		} else {
			// A trailing "&" marks a pause line. For "word&", index 4 equals length - 1, so the
			// marker is dropped and the English line is drawn bold. An "&" anywhere else is kept.
			int index = text.lastIndexOf("&");
			if (index == text.length() - 1
					&& index != -1) {
				// 处理生词暂停行
				// 去除暂停标示
				text = text.substring(0, index);
				// 暂停行音标加黑显示
				viewHolder.englishText
						.getPaint().setFakeBoldText(
								true);
			}
			// words, phonetics and inDictFlags are indexed by the same position as displayTexts.
			viewHolder.englishText
					.setText(activity.words
							.get(position)
							+ "  "
							+ activity.phonetics
									.get(position));
			// An empty explanation keeps the Chinese view hidden. This includes a text that was
			// only "&", which becomes "" once its marker is removed.
			if (!TextUtils.isEmpty(text) && activity.showExplain) {
				viewHolder.chineseText
						.setVisibility(View.VISIBLE);
				viewHolder.chineseText.setText(text);
			} else {
				viewHolder.chineseText
						.setVisibility(View.GONE);
			}
			// more layout
			boolean inDict = (Boolean) activity.inDictFlags
					.get(position);
			// The "more" button appears only on rows flagged in inDictFlags.
			if (inDict) {
				// The flag is unboxed from inDictFlags, so every row needs a non-null Boolean
				// there. The click listener is rebuilt with the current position on each bind.
				viewHolder.moreLayout
						.setVisibility(View.VISIBLE);
				viewHolder.moreLayout
						.setOnClickListener(new PlayItemMoreClickListener(
								this,
								position));
			} else {
				viewHolder.moreLayout
						.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
