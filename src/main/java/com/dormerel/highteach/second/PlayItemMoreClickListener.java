/*
 * A tap on a word row's more button records whether audio was playing, stops the player and opens
 * the dictionary dialog for the word that wordStore finds for this row.
 */
package com.dormerel.highteach.second;

import android.view.View;

final class PlayItemMoreClickListener implements View.OnClickListener
{
    private final int position;
    final PlayListAdapter adapter;
    
    PlayItemMoreClickListener(PlayListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        // The play/pause button's tag equals pauseTag while audio plays. The dialog's cancel and
        // dismiss listeners use wasPlaying to decide whether to resume.
        if (adapter.activity.playPauseButton.getTag().toString().equals(adapter.activity.pauseTag))
            adapter.activity.wasPlaying = true;
        else
            adapter.activity.wasPlaying = false;
        adapter.activity.stopPlayer();
        adapter.activity.showDictDialog(adapter.activity.wordStore.findWordEntry((String)adapter.activity.wordList.get(position)));
    }
}
