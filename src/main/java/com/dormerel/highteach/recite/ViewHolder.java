/*
 * Caches the row views of item_play that PlayItemAdapter keeps in each row's tag.
 */
package com.dormerel.highteach.recite;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder
{
	TextView englishText;
	RelativeLayout moreLayout;
	TextView chineseText;
}
