package com.obnelor.reflog.features.timeline.actions;

import com.obnelor.reflog.DrawableIds;
import com.obnelor.reflog.ResourceIds;
import com.obnelor.reflog.widgets.ActionMenuItem;

import ej.a_2;
import ej.b_2;

public enum TimelineActionType implements ActionMenuItem {
  NOTE(DrawableIds.noteIcon, ResourceIds.noteTitle, "Note"),
  TASK(DrawableIds.taskIcon, ResourceIds.taskTitle, "Task"),
  REMINDER(DrawableIds.reminderIcon, ResourceIds.reminderTitle, "Reminder"),
  BOOKMARK(DrawableIds.bookmarkIcon, ResourceIds.bookmarkTitle, "Bookmark"),
  /**
   * Ids need not match constant names: REPEATING_TASK reports "RTask" from getId().
   */
  REPEATING_TASK(DrawableIds.repeatingTaskIcon, ResourceIds.repeatingTaskTitle, "RTask"),
  BOARD_LIST(DrawableIds.boardListIcon, ResourceIds.boardListTitle, "BoardList");

  /**
   * values() lists constants in declaration order, so reordering the constants reorders entries.
   */
  private static final a_2 entries = b_2.b(values());
  private final int iconRes;
  private final String id;
  private final int titleRes;

  /**
   * Argument order is icon, title, then id, which differs from the field declaration order.
   */
  private TimelineActionType(int iconRes, int titleRes, String id) {
    this.iconRes = iconRes;
    this.titleRes = titleRes;
    this.id = id;
  }

  public static a_2 getEntries() {
    return entries;
  }

  @Override
  public int getIcon() {
    return this.iconRes;
  }

  @Override
  public String getId() {
    return this.id;
  }

  @Override
  public int getTitle() {
    return this.titleRes;
  }

}
