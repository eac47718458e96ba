/*
 * Read-only source of calendar data that returns event instances for a start and end window, and
 * the calendar accounts.
 */
package com.obnelor.reflog.features.calendar.sync;

import com.obnelor.reflog.core.db.entity.CalendarAccountEntity;
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity;

import java.util.List;

public interface CalendarDataSource2 {
  List<CalendarEventInstanceEntity> getEventInstances(long start, long end);

  List<CalendarAccountEntity> getAccounts();
}
