/*
 * Lists the five kinds of unplanned-note sections, and caches them once at class load as Kotlin
 * EnumEntries in declaration order.
 */
package com.obnelor.reflog.features.note.unplanned;

public enum UnplannedSection {
   TASKS,
   COMPLETED_TASKS,
   NOTES,
   OVERDUE_TASKS,
   BOARD_LIST_COMPLETED_TASKS;

   private static final kotlin.enums.EnumEntries ENTRIES;

   static {
      ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
   }

   public static kotlin.enums.EnumEntries getEntries() {
      return ENTRIES;
   }
}
