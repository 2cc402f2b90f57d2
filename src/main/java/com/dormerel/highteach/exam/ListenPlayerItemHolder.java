/*
 * Holds one listen row's three text views and is stored as the row's tag.
 */
package com.dormerel.highteach.exam;

import android.widget.TextView;

final class ListenPlayerItemHolder
{
    TextView titleView;
    TextView answerView;
    TextView originalView;
}
