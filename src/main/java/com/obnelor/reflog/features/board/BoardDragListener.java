package com.obnelor.reflog.features.board;

import androidx.recyclerview.widget.RecyclerView;

import app.notes.Note;
import app.tags.Tag;

/**
 * Callbacks from board items for dragging, moving, tapping and selecting.
 */
public interface BoardDragListener {
    void onDragStarted(RecyclerView.ViewHolder viewHolder);
    void onItemMoved(Tag targetList);
    void onTaskTapped(Note task);
    void setTaskSelected(Note task, boolean selected);
}
