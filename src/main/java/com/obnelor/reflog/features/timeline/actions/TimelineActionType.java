/*
 * Enum of timeline action menu entries, each pairing a drawable, a title string resource and a
 * string id, read through the ActionMenuItem getters.
 */
package com.obnelor.reflog.features.timeline.actions;

import com.obnelor.reflog.R;
import com.obnelor.reflog.widgets.ActionMenuItem;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimelineActionType implements ActionMenuItem {
  NOTE(R.drawable.noteIcon, R.string.noteTitle, "Note"),
  TASK(R.drawable.taskIcon, R.string.taskTitle, "Task"),
  REMINDER(R.drawable.reminderIcon, R.string.reminderTitle, "Reminder"),
  BOOKMARK(R.drawable.bookmarkIcon, R.string.bookmarkTitle, "Bookmark"),
  /**
   * Its id is "RTask", not the constant name, so code that matches by id must use this string.
   */
  REPEATING_TASK(R.drawable.repeatingTaskIcon, R.string.repeatingTaskTitle, "RTask"),
  /**
   * Declaration order sets the order of values() and entries; adding or moving a constant changes
   * it.
   */
  BOARD_LIST(R.drawable.boardListIcon, R.string.boardListTitle, "BoardList");

  /**
   * Built once from values(), so Kotlin callers get the constants in declaration order without a
   * new array each time.
   */
  private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
  private final int iconRes;
  private final String id;
  private final int titleRes;

  /**
   * Parameters run icon, title, id, the same order as the constant arguments above.
   */
  private TimelineActionType(int iconRes, int titleRes, String id) {
    this.iconRes = iconRes;
    this.titleRes = titleRes;
    this.id = id;
  }

  public static EnumEntries getEntries() {
    return entries;
  }

  @Override
  public int getIcon() {
    return this.iconRes;
  }

  /**
   * Returns the stored id, which differs from name(), e.g. for REPEATING_TASK.
   */
  @Override
  public String getId() {
    return this.id;
  }

  @Override
  public int getTitle() {
    return this.titleRes;
  }

}
