/*
 * Lists the three permission outcomes and keeps one entries object, built once from values() when
 * the enum loads and returned by getEntries.
 */
package com.obnelor.reflog.base;

import enums.a_2;
import enums.b_2;

public enum PermissionState {
   GRANTED,
   RATIONALE_FLOW,
   NO_RATIONALE_FLOW;

   private static final a_2 entries = b_2.b(values());

   public static a_2 getEntries() {
      return entries;
   }
}
