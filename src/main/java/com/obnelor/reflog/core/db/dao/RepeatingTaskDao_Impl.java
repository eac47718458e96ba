/*
 * Stores and reads repeating tasks, the rows that link each task to the task instances created
 * from it, and each task's reminder patterns. Reads go through __queryList, which binds the
 * arguments in order and maps each row with a converter; __queryFirst and __queryInt narrow that
 * to one row or one int. Whole entities are written by Room insertion and update adapters inside
 * runInTransaction, and single UPDATE or DELETE statements go through __executeUpdateDelete. List
 * arguments become IN (...) placeholders via __inClause, and __args puts any leading scalar
 * arguments ahead of the list values so the bind order matches the placeholders.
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

import com.obnelor.reflog.core.db.entity.RepeatingTask;
import com.obnelor.reflog.core.db.entity.RepeatingTaskInstance;
import com.obnelor.reflog.core.db.entity.RepeatingTaskReminderPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Room DAO implementation for repeating tasks, the mapping of each task to the task instances
 * created from it (`rtask_instance_mapping`) and its reminder patterns. `delete` is soft, as for
 * notes.
 */
public final class RepeatingTaskDao_Impl extends RepeatingTaskDao {
  /**
   * Every adapter, query and transaction in this class runs on this one database.
   */
  private final RoomDatabase __db;

  /**
   * With OR REPLACE, an insert that conflicts with an existing row on a unique constraint deletes
   * that row and inserts the new one instead of failing.
   */
  private final EntityInsertionAdapter<RepeatingTask> __insertionAdapterOfRepeatingTask;

  /**
   * Also OR REPLACE, so inserting a mapping that conflicts with a stored one overwrites it rather
   * than throwing.
   */
  private final EntityInsertionAdapter<RepeatingTaskInstance> __insertionAdapterOfRepeatingTaskInstance;

  /**
   * An id of 0 is written as NULL, so SQLite assigns the next AUTOINCREMENT id.
   */
  private final EntityInsertionAdapter<RepeatingTaskReminderPattern> __insertionAdapterOfRepeatingTaskReminderPattern;

  /**
   * Matches the row by the entity's own id. OR REPLACE means that if the new values collide with
   * another row's unique constraint, that other row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<RepeatingTask> __updateAdapterOfRepeatingTask;

  public RepeatingTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRepeatingTask = new EntityInsertionAdapter<RepeatingTask>(__db) {
      @Override
      public String createQuery() {
        // The 17 columns listed here must stay in the same order as the 17 values bound in bind
        // below.
        return "INSERT OR REPLACE INTO `repeating_task` (`id`,`server_id`,`title`,`description`,`repeat_mode`,`start_timestamp`,`end_timestamp`,`time`,`duration_seconds`,`metadata`,`priority`,`enabled`,`last_created`,`created_at`,`updated_at`,`synced_at`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTask value) {
        // The bind order follows the column list: getMode fills `repeat_mode` and getSecondsOfDay
        // fills `time`. A getter that returns null binds as SQL NULL.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getTitle(), value.getDescription(), value.getMode(), value.getStartTimestamp(), value.getEndTimestamp(), value.getSecondsOfDay(), value.getDurationSeconds(), value.getMetadata(), value.getPriority(), value.getEnabled(), value.getLastCreated(), value.getCreatedAt(), value.getUpdatedAt(), value.getSyncedAt(), value.isDeleted()});
      }
    };
    this.__insertionAdapterOfRepeatingTaskInstance = new EntityInsertionAdapter<RepeatingTaskInstance>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `rtask_instance_mapping` (`rtask_id`,`instance_id`,`original_timestamp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTaskInstance value) {
        // getTaskId fills `instance_id` and getTimestamp fills `original_timestamp`.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getRepeatingTaskId(), value.getTaskId(), value.getTimestamp()});
      }
    };
    this.__insertionAdapterOfRepeatingTaskReminderPattern = new EntityInsertionAdapter<RepeatingTaskReminderPattern>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `repeating_task_reminder_pattern` (`id`,`rtask_id`,`pattern`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTaskReminderPattern value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getTaskId(), value.getPattern()});
      }
    };
    this.__updateAdapterOfRepeatingTask = new EntityDeletionOrUpdateAdapter<RepeatingTask>(__db) {
      @Override
      public String createQuery() {
        // There are 18 placeholders: the 17 SET columns, then one more for the WHERE id.
        return "UPDATE OR REPLACE `repeating_task` SET `id` = ?,`server_id` = ?,`title` = ?,`description` = ?,`repeat_mode` = ?,`start_timestamp` = ?,`end_timestamp` = ?,`time` = ?,`duration_seconds` = ?,`metadata` = ?,`priority` = ?,`enabled` = ?,`last_created` = ?,`created_at` = ?,`updated_at` = ?,`synced_at` = ?,`is_deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTask value) {
        // The final getId() fills the WHERE placeholder. Without it that parameter would stay
        // unbound, SQLite would treat it as NULL, and `id = NULL` would match no row.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getTitle(), value.getDescription(), value.getMode(), value.getStartTimestamp(), value.getEndTimestamp(), value.getSecondsOfDay(), value.getDurationSeconds(), value.getMetadata(), value.getPriority(), value.getEnabled(), value.getLastCreated(), value.getCreatedAt(), value.getUpdatedAt(), value.getSyncedAt(), value.isDeleted(), value.getId()});
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Runs the caller's statement and returns column 0 of its first row, or 0 when it yields none.
   */
  @Override
  public int rawQuery(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only column 0 of the first row is read, so the caller's statement must put the wanted
      // number first. For example, "SELECT COUNT(*) FROM repeating_task" returns that count, and a
      // query that matches nothing returns 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public long insert(final RepeatingTask entity) {
    __db.assertNotSuspendingTransaction();
    // insertAndReturnId returns SQLite's rowid for the written row, not the text `id` column.
    return __db.runInTransaction(() -> __insertionAdapterOfRepeatingTask.insertAndReturnId(entity));
  }

  @Override
  public void insertInstances(final List<RepeatingTaskInstance> instances) {
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction, so a failure part way through rolls back the
    // rows already added.
    __db.runInTransaction(() -> __insertionAdapterOfRepeatingTaskInstance.insert(instances));
  }

  /**
   * No `is_deleted` filter; null when no row has the id.
   */
  @Override
  public RepeatingTask getById(final String id) {
    // Soft-deleted tasks are still returned here because the query does not check `is_deleted`.
    return __queryFirst("SELECT * FROM repeating_task WHERE id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityRepeatingTask);
  }

  @Override
  public List<RepeatingTask> getByIds(final List<String> ids) {
    // The same id list supplies the placeholders and, through toArray, the values, in the same
    // order. Unlike getById, this query drops soft-deleted rows.
    return __queryList(__inClause("SELECT * FROM repeating_task WHERE id IN (", ids, ") AND is_deleted = 0"), ids.toArray(), this::__entityCursorConverter_comObnelorReflogCoreDbEntityRepeatingTask);
  }

  @Override
  public List<RepeatingTask> getAll() {
    return __queryList("SELECT * FROM repeating_task WHERE is_deleted = 0", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityRepeatingTask);
  }

  /**
   * Tasks that still create instances: not deleted and enabled.
   */
  @Override
  public int getActiveCount() {
    // `enabled` is stored as an int, and only the value 1 counts as enabled.
    return __queryInt("SELECT COUNT(id) FROM repeating_task WHERE is_deleted = 0 AND enabled = 1");
  }

  @Override
  public RepeatingTask getByServerId(final int id) {
    // Like getById, this query does not filter on `is_deleted`, so it can return a soft-deleted
    // task.
    return __queryFirst("SELECT * FROM repeating_task WHERE server_id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityRepeatingTask);
  }

  /**
   * Instances of the task whose original time is at or after `from`.
   */
  @Override
  public List<RepeatingTaskInstance> taskInstances(final String taskId, final long from) {
    // Columns are read by position, in SELECT order. For example, with from = 1000 an instance at
    // 1000 is kept and one at 999 is dropped.
    return __queryList("SELECT rtask_id, instance_id, original_timestamp FROM rtask_instance_mapping WHERE rtask_id = ? AND original_timestamp >= ?", new Object[] {taskId, from}, _c -> new RepeatingTaskInstance(_c.getString(0), _c.getString(1), _c.getLong(2)));
  }

  @Override
  public void deleteInstances(final String taskId, final List<String> ids) {
    // taskId fills the first placeholder and the ids fill the IN list. For ids [a, b], the bound
    // arguments are [taskId, a, b].
    __executeUpdateDelete(__inClause("DELETE FROM rtask_instance_mapping WHERE rtask_id = ? AND instance_id IN (", ids, ")"), __args(Collections.singletonList(taskId), ids.toArray()));
  }

  @Override
  public int updateLastCreated(final String id, final long lastCreated) {
    // Returns the number of rows changed, which is 0 when no task has the id. Note that
    // `updated_at` is left unchanged here.
    return __executeUpdateDelete("UPDATE repeating_task SET last_created = ? WHERE id = ?", lastCreated, id);
  }

  @Override
  public void changeUpdatedAt(final List<String> ids, final long updatedAt) {
    // The updatedAt placeholder comes before the IN list, so __args puts it first. For ids [a, b],
    // the statement gets [updatedAt, a, b].
    __executeUpdateDelete(__inClause("UPDATE repeating_task SET updated_at = ? WHERE id IN (", ids, ")"), __args(Collections.singletonList(updatedAt), ids.toArray()));
  }

  /**
   * Soft delete: the row stays with `is_deleted` set and a new `updated_at`.
   */
  @Override
  public int delete(final String id, final long updatedAt) {
    // Returns 1 when a task has the id and 0 otherwise, even if that task was already marked
    // deleted.
    return __executeUpdateDelete("UPDATE repeating_task SET is_deleted = 1, updated_at = ? WHERE id = ?", updatedAt, id);
  }

  @Override
  public int update(final RepeatingTask entity) {
    __db.assertNotSuspendingTransaction();
    // handle returns the number of rows the UPDATE changed, which is 0 when no row has the
    // entity's id.
    return __db.runInTransaction(() -> __updateAdapterOfRepeatingTask.handle(entity));
  }

  @Override
  public int countRepeatingTasks() {
    // Unlike getActiveCount, this count also includes disabled tasks.
    return __queryInt("SELECT COUNT(id) FROM repeating_task WHERE is_deleted = 0");
  }

  @Override
  public List<RepeatingTask> search(final String query) {
    // The term is bound twice, once for each LIKE. With no ESCAPE clause, `%` or `_` typed into
    // the term act as wildcards. For example, "ab" matches the title "xaby".
    return __queryList("SELECT * FROM repeating_task WHERE ((title LIKE '%' || ? || '%') OR (description LIKE '%' || ? || '%')) AND is_deleted = 0", new Object[] {query, query}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityRepeatingTask);
  }

  @Override
  public List<RepeatingTask> getRepeatingTasksForTagId(final String tagId) {
    // A join row is produced for each tag link, so a task linked to the same tag twice would
    // appear twice in the result.
    return __queryList("SELECT repeating_task.* FROM repeating_task INNER JOIN repeating_task_tag ON repeating_task.id = repeating_task_tag.rtask_id WHERE repeating_task_tag.tag_id = ? AND repeating_task.is_deleted = 0", new Object[] {tagId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityRepeatingTask);
  }

  @Override
  public void insertTaskReminderPattern(final RepeatingTaskReminderPattern pattern) {
    __db.assertNotSuspendingTransaction();
    // A pattern whose id is 0 gets a new id from SQLite. A nonzero id that already exists is
    // replaced.
    __db.runInTransaction(() -> __insertionAdapterOfRepeatingTaskReminderPattern.insert(pattern));
  }

  @Override
  public void deleteTaskReminderPatterns(final String taskId) {
    // This is a hard delete: the pattern rows are removed outright, unlike the soft delete of the
    // task itself.
    __executeUpdateDelete("DELETE FROM repeating_task_reminder_pattern WHERE rtask_id = ?", taskId);
  }

  @Override
  public List<RepeatingTaskReminderPattern> getReminderPatternsForTask(final String taskId) {
    return __queryList("SELECT id, rtask_id, pattern FROM repeating_task_reminder_pattern WHERE rtask_id = ?", new Object[] {taskId}, _c -> new RepeatingTaskReminderPattern(_c.getInt(0), _c.getString(1), _c.getString(2)));
  }

  @Override
  public List<RepeatingTaskReminderPattern> getReminderPatternsForTasks(final List<String> taskIds) {
    // Patterns for all the given tasks come back in one list, and each pattern's task id shows
    // which task it belongs to.
    return __queryList(__inClause("SELECT id, rtask_id, pattern FROM repeating_task_reminder_pattern WHERE rtask_id IN (", taskIds, ")"), taskIds.toArray(), _c -> new RepeatingTaskReminderPattern(_c.getInt(0), _c.getString(1), _c.getString(2)));
  }

  private RepeatingTask __entityCursorConverter_comObnelorReflogCoreDbEntityRepeatingTask(final Cursor cursor) {
    // Columns are looked up by name, so the column order of SELECT * does not matter. A column
    // missing from the cursor throws instead of being read as a default.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "repeat_mode");
    final int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "start_timestamp");
    final int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp");
    final int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(cursor, "time");
    final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(cursor, "duration_seconds");
    final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(cursor, "metadata");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "enabled");
    final int _cursorIndexOfLastCreated = CursorUtil.getColumnIndexOrThrow(cursor, "last_created");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "synced_at");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
    // Nullable columns are checked with isNull first. getInt or getLong on a NULL value would
    // return 0, so this check keeps NULL distinct from 0 in the boxed fields.
    final String _tmpId = cursor.getString(_cursorIndexOfId);
    final Integer _tmpServerId = cursor.isNull(_cursorIndexOfServerId) ? null : cursor.getInt(_cursorIndexOfServerId);
    final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    final String _tmpDescription = cursor.getString(_cursorIndexOfDescription);
    final String _tmpMode = cursor.getString(_cursorIndexOfMode);
    final long _tmpStartTimestamp = cursor.getLong(_cursorIndexOfStartTimestamp);
    final Long _tmpEndTimestamp = cursor.isNull(_cursorIndexOfEndTimestamp) ? null : cursor.getLong(_cursorIndexOfEndTimestamp);
    final Integer _tmpSecondsOfDay = cursor.isNull(_cursorIndexOfSecondsOfDay) ? null : cursor.getInt(_cursorIndexOfSecondsOfDay);
    final Integer _tmpDurationSeconds = cursor.isNull(_cursorIndexOfDurationSeconds) ? null : cursor.getInt(_cursorIndexOfDurationSeconds);
    final String _tmpMetadata = cursor.getString(_cursorIndexOfMetadata);
    final int _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
    final int _tmpEnabled = cursor.getInt(_cursorIndexOfEnabled);
    final Long _tmpLastCreated = cursor.isNull(_cursorIndexOfLastCreated) ? null : cursor.getLong(_cursorIndexOfLastCreated);
    final long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    final long _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    // `synced_at` is read as a Double, unlike the other timestamps, which are read as longs.
    final Double _tmpSyncedAt = cursor.isNull(_cursorIndexOfSyncedAt) ? null : cursor.getDouble(_cursorIndexOfSyncedAt);
    final int _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    return new RepeatingTask(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpMode,_tmpStartTimestamp,_tmpEndTimestamp,_tmpSecondsOfDay,_tmpDurationSeconds,_tmpMetadata,_tmpPriority,_tmpEnabled,_tmpLastCreated,_tmpCreatedAt,_tmpUpdatedAt,_tmpSyncedAt,_tmpIsDeleted);
  }

  /**
   * Runs a read with its arguments bound in order and maps every row. The cursor is closed even
   * when a row fails to map.
   */
  private <T> List<T> __queryList(final String _sql, final Object[] _args, final Function<Cursor, T> _row) {
    __db.assertNotSuspendingTransaction();
    // The arguments are wrapped together with the SQL, so each query binds its own array in
    // placeholder order.
    final Cursor _cursor = DBUtil.query(__db, new SimpleSQLiteQuery(_sql, _args), false, null);
    try {
      // The list is sized to the cursor's row count so adding rows does not make it grow.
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
    // Every row is read and mapped before the first one is taken, so callers that expect many
    // matches add LIMIT 1 to the SQL.
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Column 0 of the first row as an int, or 0 when the query yields no rows.
   */
  private int __queryInt(final String _sql, final Object... _args) {
    final Integer _result = __queryFirst(_sql, _args, _c -> _c.getInt(0));
    // A null result means the query returned no rows. A row whose column 0 is NULL still yields 0,
    // because getInt reads NULL as 0.
    return _result == null ? 0 : _result;
  }

  /**
   * Runs one UPDATE or DELETE inside a transaction and returns the number of rows it changed.
   */
  private int __executeUpdateDelete(final String _sql, final Object... _args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Arguments are bound by their Java type, in order, to the compiled statement before the
    // transaction starts.
    SimpleSQLiteQuery.bind(_stmt, _args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // If executeUpdateDelete throws, this line is skipped and endTransaction rolls the change
      // back. Marking success before the execute would commit a half-finished change.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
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
    // The leading values are copied into a new list, so the caller's list is never changed.
    final List<Object> _args = new ArrayList<Object>(_list);
    Collections.addAll(_args, _more);
    return _args.toArray();
  }
}
