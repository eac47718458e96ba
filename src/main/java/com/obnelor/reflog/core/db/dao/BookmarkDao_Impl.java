/*
 * Maps Bookmark objects to and from the `bookmark` table. The constructor builds three statement
 * adapters over the shared database handle, and each object write runs one of them inside
 * runInTransaction. The SQL-string reads, deletes and trash calls go through the private helpers
 * at the end instead. Those helpers bind arguments by position, map each row with the cursor
 * converter and close the cursor when done. Sync code reads rows with getUnpushedBookmarks,
 * getUnsyncedBookmarks or getToSync, and updatePushedBookmarks writes back only the id, server id
 * and two timestamps of each row.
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

import com.obnelor.reflog.core.db.entity.Bookmark;
import com.obnelor.reflog.core.db.entity.PushedBookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Room DAO implementation for the `bookmark` table. Deletion is soft (`trashBookmark` sets
 * `is_deleted`) unless `deleteBookmark` is used, so most reads keep only `is_deleted = 0`. Push and
 * sync state lives in `server_id`, `synced_at` and `updated_at`, as for notes.
 */
public final class BookmarkDao_Impl implements BookmarkDao {
  /**
   * The one database handle that every adapter, transaction and helper query in this class runs
   * against.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: inserting an existing id overwrites that row.
   */
  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  /**
   * UPDATE OR REPLACE over every column, matched by id. A Bookmark whose id is not stored changes
   * nothing, and handle then returns 0.
   */
  private final EntityDeletionOrUpdateAdapter<Bookmark> __updateAdapterOfBookmark;

  /**
   * Touches only `id`, `server_id`, `updated_at` and `synced_at`.
   */
  private final EntityDeletionOrUpdateAdapter<PushedBookmark> __updateAdapterOfPushedBookmarkAsBookmark;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bookmark` (`id`,`server_id`,`title`,`description`,`priority`,`created_at`,`updated_at`,`synced_at`,`is_deleted`,`duration_seconds`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        // The array must list the getters in the same order as the column list in createQuery,
        // because SimpleSQLiteQuery.bind binds element i to placeholder i+1. Each value must be
        // null, a number, a String, a byte array or a Boolean (bound as 1 or 0), or bind throws.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getTitle(), value.getDescription(), value.getPriority(), value.getCreatedAt(), value.getUpdatedAt(), value.getSyncedAt(), value.isDeleted(), value.getDurationSeconds()});
      }
    };
    this.__updateAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `bookmark` SET `id` = ?,`server_id` = ?,`title` = ?,`description` = ?,`priority` = ?,`created_at` = ?,`updated_at` = ?,`synced_at` = ?,`is_deleted` = ?,`duration_seconds` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmark value) {
        // Eleven values for eleven placeholders: the ten columns, then the id again for the WHERE,
        // so the row keeps its own id.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getTitle(), value.getDescription(), value.getPriority(), value.getCreatedAt(), value.getUpdatedAt(), value.getSyncedAt(), value.isDeleted(), value.getDurationSeconds(), value.getId()});
      }
    };
    this.__updateAdapterOfPushedBookmarkAsBookmark = new EntityDeletionOrUpdateAdapter<PushedBookmark>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bookmark` SET `id` = ?,`server_id` = ?,`updated_at` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushedBookmark value) {
        // Five values: id, server id, the two times, then the id again for the WHERE; title,
        // description and the other columns are not touched.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getUpdatedAt(), value.getSyncedAt(), value.getId()});
      }
    };
  }

  /**
   * Empty, because the adapters and the converter bind and read only plain values, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    // insertAndReturnId yields SQLite's row id for the inserted row, not the bookmark's string id.
    // Under INSERT OR REPLACE, a replaced bookmark is deleted and inserted again, so its row id
    // can change.
    return __db.runInTransaction(() -> __insertionAdapterOfBookmark.insertAndReturnId(bookmark));
  }

  @Override
  public int update(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    // Returns the number of rows changed: 1 when the id exists, 0 otherwise.
    return __db.runInTransaction(() -> __updateAdapterOfBookmark.handle(bookmark));
  }

  @Override
  public int updatePushedBookmarks(final List<PushedBookmark> items) {
    __db.assertNotSuspendingTransaction();
    // handleMultiple runs the update once per item and sums the changed rows. runInTransaction
    // commits only if every item succeeds, so an UPDATE OR ABORT constraint error on any item
    // rolls back the items before it and reaches the caller. An item whose id is gone adds 0.
    return __db.runInTransaction(() -> __updateAdapterOfPushedBookmarkAsBookmark.handleMultiple(items));
  }

  /**
   * No `is_deleted` filter: a trashed bookmark is still found by its id.
   */
  @Override
  public Bookmark loadBookmark(final String bookmarkId) {
    return __queryFirst("SELECT * FROM bookmark WHERE id = ? LIMIT 1", new Object[] {bookmarkId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  /**
   * Never pushed: no `server_id` yet and not deleted.
   */
  @Override
  public List<Bookmark> getUnpushedBookmarks(final int limit) {
    // The limit is bound like any other argument, so a batch of 50 reads at most 50 rows, and a
    // negative limit means no limit in SQLite. There is no ORDER BY, so which rows make up a batch
    // is not fixed.
    return __queryList("SELECT * FROM bookmark WHERE server_id IS NULL AND is_deleted = 0 LIMIT ?", new Object[] {limit}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  /**
   * Pushed, then changed after the last sync. Deleted rows are included so the deletion syncs.
   */
  @Override
  public List<Bookmark> getUnsyncedBookmarks(final int limit) {
    // A NULL synced_at makes `updated_at > synced_at` NULL, so a row that was pushed but never
    // synced is left out here and only getToSync picks it up. Example: updated_at 500 with
    // synced_at 400 is returned; 400 with 400 is not.
    return __queryList("SELECT * FROM bookmark WHERE server_id IS NOT NULL AND updated_at > synced_at LIMIT ?", new Object[] {limit}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  @Override
  public List<Bookmark> search(final String query) {
    // Both placeholders take the same query, matched as a substring: "tea" becomes `%tea%` and
    // matches "Green tea list". SQLite LIKE ignores ASCII case by default, and a `%` or `_` inside
    // the query acts as a wildcard.
    return __queryList("SELECT * FROM bookmark WHERE ((title LIKE '%' || ? || '%') OR (description LIKE '%' || ? || '%')) AND is_deleted = 0", new Object[] {query, query}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  @Override
  public List<String> getIdsForServerIds(final List<Integer> ids) {
    // The list supplies both the number of placeholders and the bound values, in the same order. A
    // server id that repeats in the list still returns its row once, and the order of the result
    // is not tied to the list.
    return __queryList(__inClause("SELECT id FROM bookmark WHERE server_id IN (", ids, ")"), ids.toArray(), _c -> _c.getString(0));
  }

  @Override
  public int deleteBookmark(final String id) {
    // Hard delete: the row is gone, so no sync query sees it again; trashBookmark keeps the row
    // instead. Returns 0 when no row has this id.
    return __executeUpdateDelete("DELETE FROM bookmark WHERE id = ?", id);
  }

  /**
   * Soft delete: the row stays with `is_deleted` set, and the new `updated_at` makes a synced row
   * due for sync again.
   */
  @Override
  public int trashBookmark(final String id, final long updatedAt) {
    // Arguments bind in order: trashBookmark("b1", 900) binds 900 to updated_at and "b1" to id. A
    // trashed row keeps its server_id, so getUnsyncedBookmarks returns it once updated_at passes
    // synced_at, while getUnpushedBookmarks skips it.
    return __executeUpdateDelete("UPDATE bookmark SET is_deleted = 1, updated_at = ? WHERE id = ?", updatedAt, id);
  }

  @Override
  public List<Bookmark> getAll() {
    return __queryList("SELECT * FROM bookmark WHERE is_deleted = 0", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  /**
   * Every row not synced since its last change, never-synced rows included.
   */
  @Override
  public List<Bookmark> getToSync() {
    // Unlike getUnsyncedBookmarks, this has no server_id test and no limit, so never-pushed rows
    // and trashed rows come back too.
    return __queryList("SELECT * FROM bookmark WHERE synced_at IS NULL OR updated_at > synced_at", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  @Override
  public List<Bookmark> getBookmarksForTagId(final String tagId) {
    // Selecting `bookmark.*` keeps the join table's columns out of the row, so the converter finds
    // each bookmark column by name.
    return __queryList("SELECT bookmark.* FROM bookmark INNER JOIN bookmark_tag ON bookmark.id = bookmark_tag.bookmark_id WHERE bookmark_tag.tag_id = ? AND bookmark.is_deleted = 0", new Object[] {tagId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  @Override
  public int getBookmarksCount() {
    // COUNT always yields exactly one row, so an empty table gives 0 from the count itself.
    // Trashed rows are not counted.
    return __queryInt("SELECT COUNT(id) FROM bookmark WHERE is_deleted = 0");
  }

  @Override
  public Bookmark getFirstCreatedBookmark() {
    // The oldest live bookmark by created_at, or null when the table is empty or every row is
    // trashed.
    return __queryFirst("SELECT * FROM bookmark WHERE is_deleted = 0 ORDER BY created_at ASC LIMIT 1", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  @Override
  public Bookmark getLatestCreatedBookmark() {
    // The same query with the order reversed, so it returns the newest live bookmark.
    return __queryFirst("SELECT * FROM bookmark WHERE is_deleted = 0 ORDER BY created_at DESC LIMIT 1", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityBookmark);
  }

  /**
   * Deletes every bookmark row. Tag and checklist links are cleared by TagDao and ChecklistDao.
   */
  @Override
  public void clearForLogout() {
    // Trashed rows and unsynced rows are removed as well, and the count of changed rows is
    // dropped.
    __executeUpdateDelete("DELETE FROM bookmark");
  }

  /**
   * Builds one Bookmark from the cursor's current row. Columns are looked up by name, so any query
   * that uses it must return all ten bookmark columns or getColumnIndexOrThrow throws. Nullable
   * columns are tested with isNull first because getInt reads NULL as 0, and a server_id of 0
   * would no longer mark the row as unpushed.
   */
  private Bookmark __entityCursorConverter_comObnelorReflogCoreDbEntityBookmark(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "synced_at");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
    final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(cursor, "duration_seconds");
    final String _tmpId = cursor.getString(_cursorIndexOfId);
    final Integer _tmpServerId = cursor.isNull(_cursorIndexOfServerId) ? null : cursor.getInt(_cursorIndexOfServerId);
    final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    final String _tmpDescription = cursor.getString(_cursorIndexOfDescription);
    final int _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
    final long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    final long _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    // synced_at is kept as a Double, or null when the row has never been synced.
    final Double _tmpSyncedAt = cursor.isNull(_cursorIndexOfSyncedAt) ? null : cursor.getDouble(_cursorIndexOfSyncedAt);
    final int _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    final Integer _tmpDurationSeconds = cursor.isNull(_cursorIndexOfDurationSeconds) ? null : cursor.getInt(_cursorIndexOfDurationSeconds);
    return new Bookmark(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpPriority,_tmpCreatedAt,_tmpUpdatedAt,_tmpSyncedAt,_tmpIsDeleted,_tmpDurationSeconds);
  }

  /**
   * Runs a read with its arguments bound in order and maps every row. The cursor is closed even
   * when a row fails to map.
   */
  private <T> List<T> __queryList(final String _sql, final Object[] _args, final Function<Cursor, T> _row) {
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory first, and null means there is no
    // cancellation signal. The row count only presizes the list.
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
    // The whole result is read first, so callers here put LIMIT 1 or an aggregate in the SQL to
    // keep it to one row.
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
    // The statement is compiled and bound before the transaction starts. setTransactionSuccessful
    // is reached only when executeUpdateDelete returns, so a throw makes endTransaction roll the
    // change back.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    SimpleSQLiteQuery.bind(_stmt, _args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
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
    final List<Object> _args = new ArrayList<Object>(_list);
    // addAll appends the extra arguments after the list elements, so the SQL must put its IN
    // placeholders before any other placeholder.
    Collections.addAll(_args, _more);
    return _args.toArray();
  }
}
