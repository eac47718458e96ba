/*
 * Read-only source of calendar accounts, per-calendar pick infos, and event instances within a
 * range given as start and end epoch milliseconds.
 */
package com.obnelor.reflog.features.calendar.sync;

import com.obnelor.reflog.core.db.entity.CalendarAccountEntity;
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity;

import java.util.List;

public interface CalendarSyncRepository {
    List<CalendarAccountEntity> getAccounts();

    List<CalendarPickInfo> getPickInfos();

    List<CalendarEventInstanceEntity> getEventInstances(long rangeStartMillis, long rangeEndMillis);
}
