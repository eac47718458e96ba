/*
 * Lists the three permission outcomes and keeps one entries object, built once from values() when
 * the enum loads and returned by getEntries.
 */
package com.obnelor.reflog.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionState {
   GRANTED,
   RATIONALE_FLOW,
   NO_RATIONALE_FLOW;

   private static final EnumEntries<PermissionState> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<PermissionState> getEntries() {
      return entries;
   }
}
