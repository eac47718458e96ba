/*
 * Keeps the app's copy of calendar data in four tables: accounts, per-account app visibility,
 * event instances and instance statuses. The constructor builds one adapter per write shape over
 * the shared database handle. Inserts and updates run those adapters inside runInTransaction,
 * while deletes and reads go through the private helpers, which bind arguments by position and map
 * rows with the named-column converters or, for two-column reads, by position. Accounts and
 * instances have only bulk deletes and inserts, so replacing them takes a delete call and then an
 * insert call, each in its own transaction. Statuses have single-row insert and update and are
 * pruned only by age.
 */
package com.obnelor.reflog.core.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obnelor.reflog.core.db.entity.CalendarAccountEntity;
import com.obnelor.reflog.core.db.entity.CalendarAccountVisible;
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity;
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Room DAO implementation for the device-calendar copy: accounts, their in-app visibility, event
 * instances (times in epoch seconds) and the done/undone status recorded per instance.
 */
public final class CalendarDao_Impl extends CalendarDao {
  /**
   * The one handle used by every adapter, transaction and helper query in this class.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE into calendar_account: a row that conflicts with the new one on a unique key
   * is deleted and the new one is stored.
   */
  private final EntityInsertionAdapter<CalendarAccountEntity> __insertionAdapterOfCalendarAccountEntity;

  /**
   * INSERT OR REPLACE, so writing visibility again for a conflicting row replaces it instead of
   * failing.
   */
  private final EntityInsertionAdapter<CalendarAccountVisible> __insertionAdapterOfCalendarAccountVisible;

  /**
   * INSERT OR REPLACE into calendar_event_instance, written a whole list at a time by
   * insertEventInstances.
   */
  private final EntityInsertionAdapter<CalendarEventInstanceEntity> __insertionAdapterOfCalendarEventInstanceEntity;

  /**
   * INSERT OR IGNORE, so a conflicting row yields -1 and upsertInstanceStatus updates instead. An
   * id of 0 is written as NULL, which lets SQLite pick the next id.
   */
  private final EntityInsertionAdapter<CalendarEventInstanceStatus> __insertionAdapterOfCalendarEventInstanceStatus;

  /**
   * UPDATE OR ABORT matched by id. A status whose id is not stored changes nothing, and handle
   * then returns 0.
   */
  private final EntityDeletionOrUpdateAdapter<CalendarEventInstanceStatus> __updateAdapterOfCalendarEventInstanceStatus;

  public CalendarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalendarAccountEntity = new EntityInsertionAdapter<CalendarAccountEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `calendar_account` (`id`,`name`,`display_name`,`owner`,`color`,`system_visible`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarAccountEntity value) {
        // The values follow the column order of createQuery, because bind fills placeholder i+1
        // from element i.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getName(), value.getDisplayName(), value.getOwner(), value.getColor(), value.getSystemVisible()});
      }
    };
    this.__insertionAdapterOfCalendarAccountVisible = new EntityInsertionAdapter<CalendarAccountVisible>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `calendar_account_visible` (`id`,`app_visible`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarAccountVisible value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getAppVisible()});
      }
    };
    this.__insertionAdapterOfCalendarEventInstanceEntity = new EntityInsertionAdapter<CalendarEventInstanceEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `calendar_event_instance` (`id`,`event_id`,`calendar_id`,`title`,`description`,`start_time`,`end_time`,`actual_start_time`,`actual_end_time`,`color`,`access`,`availability`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEventInstanceEntity value) {
        // Twelve values in column order. The nullable color, access and availability may be null
        // here and are bound as NULL.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getEventId(), value.getCalendarId(), value.getTitle(), value.getDescription(), value.getStartTime(), value.getEndTime(), value.getActualStartTime(), value.getActualEndTime(), value.getColor(), value.getAccess(), value.getAvailability()});
      }
    };
    this.__insertionAdapterOfCalendarEventInstanceStatus = new EntityInsertionAdapter<CalendarEventInstanceStatus>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `calendar_event_instance_status` (`id`,`instance_id`,`event_id`,`calendar_id`,`status`,`event_starts_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEventInstanceStatus value) {
        // Seven values follow the column list, and only the first one passes through nullif.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getInstanceId(), value.getEventId(), value.getCalendarId(), value.getStatus(), value.getEventStartsAt(), value.getUpdatedAt()});
      }
    };
    this.__updateAdapterOfCalendarEventInstanceStatus = new EntityDeletionOrUpdateAdapter<CalendarEventInstanceStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `calendar_event_instance_status` SET `id` = ?,`instance_id` = ?,`event_id` = ?,`calendar_id` = ?,`status` = ?,`event_starts_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarEventInstanceStatus value) {
        // Eight values: the seven columns, then the id again for the WHERE.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getInstanceId(), value.getEventId(), value.getCalendarId(), value.getStatus(), value.getEventStartsAt(), value.getUpdatedAt(), value.getId()});
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty, because every bound or read value is a plain string, number or null.
    return Collections.emptyList();
  }

  @Override
  public void deleteAccounts() {
    // Removes every account row. calendar_account_visible is a separate table and keeps its rows.
    __executeUpdateDelete("DELETE FROM calendar_account");
  }

  @Override
  public void insertAccounts(final List<CalendarAccountEntity> accounts) {
    __db.assertNotSuspendingTransaction();
    // insert runs the statement once per account inside one transaction, so a failure partway
    // through leaves none of the list stored.
    __db.runInTransaction(() -> __insertionAdapterOfCalendarAccountEntity.insert(accounts));
  }

  @Override
  public List<CalendarAccountEntity> getAccounts() {
    return __queryList("SELECT * FROM calendar_account", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityCalendarAccountEntity);
  }

  @Override
  public List<CalendarAccountVisible> getAccountsVisibility() {
    // Columns are read by position, which matches the order of the SELECT list: id first, then
    // app_visible.
    return __queryList("SELECT id, app_visible FROM calendar_account_visible", new Object[0], _c -> new CalendarAccountVisible(_c.getLong(0), _c.getInt(1)));
  }

  @Override
  public void deleteAccountVisibility(final long id) {
    // Removes the visibility row for one account id. No matching row is not an error.
    __executeUpdateDelete("DELETE FROM calendar_account_visible WHERE id = ?", id);
  }

  @Override
  public void insertAccountVisibility(final CalendarAccountVisible item) {
    __db.assertNotSuspendingTransaction();
    // Runs in its own transaction. Under OR REPLACE, a conflicting row is replaced rather than
    // raising an error.
    __db.runInTransaction(() -> __insertionAdapterOfCalendarAccountVisible.insert(item));
  }

  @Override
  public void deleteEventInstances() {
    // Removes every event instance. Statuses live in their own table and are not touched, so a
    // status can outlive the instance it refers to until deleteInstanceStatuses prunes it.
    __executeUpdateDelete("DELETE FROM calendar_event_instance");
  }

  @Override
  public void insertEventInstances(final List<CalendarEventInstanceEntity> items) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list, as in insertAccounts. Any conflicting row is replaced.
    __db.runInTransaction(() -> __insertionAdapterOfCalendarEventInstanceEntity.insert(items));
  }

  /**
   * Instances of the given calendars that overlap [start, end], in start order. An instance that
   * ends exactly at `start` or begins exactly at `end` counts as overlapping.
   */
  @Override
  public List<CalendarEventInstanceEntity> getEventInstances(final List<Long> calendarIds, final long start, final long end) {
    // The placeholders appear as the calendar ids, then start_time <= ?, then end_time >= ?.
    final String _sql = __inClause("SELECT * FROM calendar_event_instance WHERE calendar_id IN (", calendarIds, ") AND start_time <= ? AND end_time >= ? ORDER BY start_time ASC");
    // That placeholder order is why __args adds end before start. Example: calendarIds [3, 7],
    // start 100, end 200 binds 3, 7, 200, 100. An instance from 150 to 250 in calendar 7 overlaps
    // and is returned; one from 210 to 300 is not.
    return __queryList(_sql, __args(calendarIds, end, start), this::__entityCursorConverter_comObnelorReflogCoreDbEntityCalendarEventInstanceEntity);
  }

  @Override
  public CalendarEventInstanceEntity getCalendarEventInstanceById(final long id) {
    // Returns null when no instance has this id.
    return __queryFirst("SELECT * FROM calendar_event_instance WHERE id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityCalendarEventInstanceEntity);
  }

  @Override
  public long insertInstanceStatus(final CalendarEventInstanceStatus item) {
    __db.assertNotSuspendingTransaction();
    // Returns the status row's id, so a caller that inserted with id 0 learns the id SQLite
    // assigned.
    return __db.runInTransaction(() -> __insertionAdapterOfCalendarEventInstanceStatus.insertAndReturnId(item));
  }

  @Override
  public int updateInstanceStatus(final CalendarEventInstanceStatus item) {
    __db.assertNotSuspendingTransaction();
    // Returns 1 when a status with this id exists and 0 otherwise. A constraint failure throws
    // under OR ABORT, and runInTransaction rolls it back.
    return __db.runInTransaction(() -> __updateAdapterOfCalendarEventInstanceStatus.handle(item));
  }

  /**
   * Statuses of the given instances recorded at or after `after`, oldest first, so a caller that
   * keys them by instance keeps the latest one.
   */
  @Override
  public List<CalendarEventInstanceStatus> getInstanceStatuses(final List<Long> ids, final long after) {
    final String _sql = __inClause("SELECT * FROM calendar_event_instance_status WHERE instance_id IN (", ids, ") AND updated_at >= ? ORDER BY updated_at ASC, id ASC");
    // Binds the ids first, then `after`. Example: ids [5], after 1000: statuses at 900 are left
    // out, those at 1000 and later come back, and two statuses at the same time come back in id
    // order.
    return __queryList(_sql, __args(ids, after), this::__entityCursorConverter_comObnelorReflogCoreDbEntityCalendarEventInstanceStatus);
  }

  @Override
  public void deleteInstanceStatuses(final long before) {
    // Only statuses strictly older than `before` are removed. A status updated exactly at `before`
    // stays, and getInstanceStatuses with after = before includes it.
    __executeUpdateDelete("DELETE FROM calendar_event_instance_status WHERE updated_at < ?", before);
  }

  /**
   * Builds one account from the current row, looking columns up by name, so the query must return
   * all six columns. Only color is null-checked.
   */
  private CalendarAccountEntity __entityCursorConverter_comObnelorReflogCoreDbEntityCalendarAccountEntity(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
    final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
    final int _cursorIndexOfSystemVisible = CursorUtil.getColumnIndexOrThrow(cursor, "system_visible");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final String _tmpName = cursor.getString(_cursorIndexOfName);
    final String _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
    final String _tmpOwner = cursor.getString(_cursorIndexOfOwner);
    final String _tmpColor = cursor.isNull(_cursorIndexOfColor) ? null : cursor.getString(_cursorIndexOfColor);
    final int _tmpSystemVisible = cursor.getInt(_cursorIndexOfSystemVisible);
    return new CalendarAccountEntity(_tmpId,_tmpName,_tmpDisplayName,_tmpOwner,_tmpColor,_tmpSystemVisible);
  }

  /**
   * Needs all twelve instance columns by name, which SELECT * supplies.
   */
  private CalendarEventInstanceEntity __entityCursorConverter_comObnelorReflogCoreDbEntityCalendarEventInstanceEntity(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
    final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(cursor, "calendar_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
    final int _cursorIndexOfActualStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "actual_start_time");
    final int _cursorIndexOfActualEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "actual_end_time");
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
    final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(cursor, "access");
    final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(cursor, "availability");
    final long _tmpId = cursor.getLong(_cursorIndexOfId);
    final long _tmpEventId = cursor.getLong(_cursorIndexOfEventId);
    final long _tmpCalendarId = cursor.getLong(_cursorIndexOfCalendarId);
    final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    final String _tmpDescription = cursor.getString(_cursorIndexOfDescription);
    final long _tmpStartTime = cursor.getLong(_cursorIndexOfStartTime);
    final long _tmpEndTime = cursor.getLong(_cursorIndexOfEndTime);
    // The actual start and end times are read without an isNull test, so a NULL here comes back as
    // 0.
    final long _tmpActualStartTime = cursor.getLong(_cursorIndexOfActualStartTime);
    final long _tmpActualEndTime = cursor.getLong(_cursorIndexOfActualEndTime);
    final String _tmpColor = cursor.isNull(_cursorIndexOfColor) ? null : cursor.getString(_cursorIndexOfColor);
    // access and availability keep NULL as null, which a plain int could not represent.
    final Integer _tmpAccess = cursor.isNull(_cursorIndexOfAccess) ? null : cursor.getInt(_cursorIndexOfAccess);
    final Integer _tmpAvailability = cursor.isNull(_cursorIndexOfAvailability) ? null : cursor.getInt(_cursorIndexOfAvailability);
    return new CalendarEventInstanceEntity(_tmpId,_tmpEventId,_tmpCalendarId,_tmpTitle,_tmpDescription,_tmpStartTime,_tmpEndTime,_tmpActualStartTime,_tmpActualEndTime,_tmpColor,_tmpAccess,_tmpAvailability);
  }

  private CalendarEventInstanceStatus __entityCursorConverter_comObnelorReflogCoreDbEntityCalendarEventInstanceStatus(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfInstanceId = CursorUtil.getColumnIndexOrThrow(cursor, "instance_id");
    final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
    final int _cursorIndexOfCalendarId = CursorUtil.getColumnIndexOrThrow(cursor, "calendar_id");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOfEventStartsAt = CursorUtil.getColumnIndexOrThrow(cursor, "event_starts_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    // Reads all seven columns inline with no null tests. id goes through getInt, so the stored id
    // must fit in an int.
    return new CalendarEventInstanceStatus(cursor.getInt(_cursorIndexOfId),cursor.getLong(_cursorIndexOfInstanceId),cursor.getLong(_cursorIndexOfEventId),cursor.getLong(_cursorIndexOfCalendarId),cursor.getInt(_cursorIndexOfStatus),cursor.getLong(_cursorIndexOfEventStartsAt),cursor.getLong(_cursorIndexOfUpdatedAt));
  }

  /**
   * Runs a read with its arguments bound in order and maps every row. The cursor is closed even
   * when a row fails to map.
   */
  private <T> List<T> __queryList(final String _sql, final Object[] _args, final Function<Cursor, T> _row) {
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first, and null means no cancellation
    // signal. The count only presizes the list.
    final Cursor _cursor = DBUtil.query(__db, new SimpleSQLiteQuery(_sql, _args), false, null);
    try {
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_row.apply(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The first mapped row, or null when the query yields none.
   */
  private <T> T __queryFirst(final String _sql, final Object[] _args, final Function<Cursor, T> _row) {
    final List<T> _result = __queryList(_sql, _args, _row);
    // Callers here put LIMIT 1 in the SQL, so at most one row is mapped.
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Column 0 of the first row as an int, or 0 when the query yields no rows.
   */
  private int __queryInt(final String _sql, final Object... _args) {
    final Integer _result = __queryFirst(_sql, _args, _c -> _c.getInt(0));
    // A NULL in column 0 also gives 0, because getInt reads NULL as 0.
    return _result == null ? 0 : _result;
  }

  /**
   * Runs one UPDATE or DELETE inside a transaction and returns the number of rows it changed.
   */
  private int __executeUpdateDelete(final String _sql, final Object... _args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Arguments are bound before the transaction starts. In deleteInstanceStatuses, for example,
    // `before` fills the only placeholder.
    SimpleSQLiteQuery.bind(_stmt, _args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // Marked successful only after the statement returns, so a throw makes endTransaction roll
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // close has its own try so that a failing close neither hides an exception from
      // executeUpdateDelete nor replaces the returned count. It runs after endTransaction, so the
      // transaction is already finished.
      try {
        _stmt.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * `_before`, one placeholder per element of `_list`, then `_after`.
   */
  private static String __inClause(final String _before, final List<?> _list, final String _after) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    SqlUtils.appendWithCount(_stringBuilder, _before, _list, _stringBuilder, _after);
    return _stringBuilder.toString();
  }

  /**
   * The elements of `_list` followed by `_more`, in bind order.
   */
  private static Object[] __args(final List<?> _list, final Object... _more) {
    final List<Object> _args = new ArrayList<Object>(_list);
    // List values go first and the extras after them, which matches SQL that puts its IN clause
    // before the other placeholders. Both getEventInstances and getInstanceStatuses depend on this
    // order.
    Collections.addAll(_args, _more);
    return _args.toArray();
  }
}
