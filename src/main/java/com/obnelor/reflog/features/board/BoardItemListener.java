/*
 * Callbacks a board list raises: a note checked on or off, a tag tapped, a note long-pressed and a
 * row's view holder swiped.
 */
package com.obnelor.reflog.features.board;

import androidx.recyclerview.widget.RecyclerView;

import app.tags.MiniTag;

import app.tasks.Note2;

public interface BoardItemListener {
    void onItemChecked(Note2 note, boolean checked);

    void onItemClicked(MiniTag tag);

    void onItemLongClicked(Note2 note);

    void onItemSwiped(RecyclerView.ViewHolder viewHolder);
}
