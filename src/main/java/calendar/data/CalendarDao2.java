package calendar.data;

import com.obnelor.reflog.core.db.entity.CalendarAccountEntity;
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity;

import dj.d_2;

import app.calendar.CalendarAccount;
import app.calendar.CalendarEventInstance;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * Only getEventsInRange returns its result directly; every other method takes a trailing
 * completion argument and returns Object.
 */
public interface CalendarDao2 {

  List<CalendarEventInstance> getEventsInRange(ZonedDateTime start, ZonedDateTime end);

  Object saveAccounts(List<CalendarAccountEntity> accounts, d_2 completion);

  Object deleteAccount(long id, d_2 completion);

  Object getAllAccounts(d_2 completion);

  Object deleteAccountEvents(long accountId, d_2 completion);

  Object setAccountEnabled(long id, boolean enabled, d_2 completion);

  Object deleteEventsByIds(List<Long> ids, long accountId, d_2 completion);

  Object clearEvents(d_2 completion);

  Object saveEventInstances(List<CalendarEventInstanceEntity> events, d_2 completion);

  Object updateEvent(CalendarEventInstance event, boolean flag, d_2 completion);

  /**
   * Takes the accounts plus a start and end bound, unlike saveEventInstances, which takes
   * ready-made entities.
   */
  Object saveEventsInRange(List<CalendarAccount> accounts, ZonedDateTime start, ZonedDateTime end, d_2 completion);
}
