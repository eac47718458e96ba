package com.obnelor.reflog.features.board;

import androidx.recyclerview.widget.RecyclerView;

import app.tasks.Note2;
import app.tags.MiniTag;

/**
 * Callbacks from board items for dragging, tapping tags and tasks, and toggling task status.
 */
public interface BoardDragListener {
    void onDragStarted(RecyclerView.ViewHolder viewHolder);
    void onTagTapped(MiniTag tag);
    void onTaskTapped(Note2 task);
    void onStatusToggled(Note2 task, boolean isLongPress);
}
