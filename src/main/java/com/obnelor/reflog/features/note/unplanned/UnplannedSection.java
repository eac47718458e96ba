package com.obnelor.reflog.features.note.unplanned;

/**
 * Declaration order sets ordinal() and values() order, so new constants should be appended.
 */
public enum UnplannedSection {
   TASKS,
   COMPLETED_TASKS,
   NOTES,
   OVERDUE_TASKS,
   BOARD_LIST_COMPLETED_TASKS;

   private static final ej.a_2 ENTRIES;

   static {
      ENTRIES = ej.b_2.b(values());
   }

   public static ej.a_2 getEntries() {
      return ENTRIES;
   }
}
