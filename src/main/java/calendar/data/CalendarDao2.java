/*
 * Declares a calendar storage contract over accounts and event instances: one plain range query,
 * plus Kotlin coroutine-style operations that each take a Continuation and return Object, which
 * holds either the result or a suspension marker. Saving, deleting and enabling accounts, and
 * saving, updating, deleting or clearing events, all go through those coroutine methods.
 */
package calendar.data;

import com.obnelor.reflog.core.db.entity.CalendarAccountEntity;
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity;

import kotlin.coroutines.Continuation;

import app.calendar.CalendarAccount;
import app.calendar.CalendarEventInstance;

import java.time.ZonedDateTime;
import java.util.List;

public interface CalendarDao2 {

  /**
   * Takes no Continuation, so it returns its list directly. It also returns CalendarEventInstance
   * domain values, not entities.
   */
  List<CalendarEventInstance> getEventsInRange(ZonedDateTime start, ZonedDateTime end);

  Object saveAccounts(List<CalendarAccountEntity> accounts, Continuation completion);

  Object deleteAccount(long id, Continuation completion);

  Object getAllAccounts(Continuation completion);

  Object deleteAccountEvents(long accountId, Continuation completion);

  Object setAccountEnabled(long id, boolean enabled, Continuation completion);

  Object deleteEventsByIds(List<Long> ids, long accountId, Continuation completion);

  Object clearEvents(Continuation completion);

  Object saveEventInstances(List<CalendarEventInstanceEntity> events, Continuation completion);

  Object updateEvent(CalendarEventInstance event, boolean flag, Continuation completion);

  Object saveEventsInRange(List<CalendarAccount> accounts, ZonedDateTime start, ZonedDateTime end, Continuation completion);
}
