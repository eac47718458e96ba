/*
 * Enumerates the calendar sync states: no status, expired free trial, missing permission, and
 * stopped or started sync.
 */
package com.obnelor.reflog.features.calendar.sync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CalendarSyncStatus {
  NONE,
  FREE_TRIAL_EXPIRED,
  MISSING_PERMISSION,
  SYNC_STOPPED,
  SYNC_STARTED;

  private static final EnumEntries<CalendarSyncStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<CalendarSyncStatus> getEntries() {
    return ENTRIES;
  }
}
