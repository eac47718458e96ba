package com.obnelor.reflog.core.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation of {@link CountDao}.
 */
public final class CountDao_Impl implements CountDao {
  private final RoomDatabase __db;

  public CountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Counts tasks and notes that are not deleted, but at most `limit` of them: the inner SELECT
   * stops at the limit, so the count never has to walk the whole table.
   */
  @Override
  public int countTaskOrNote(final int limit) {
    final String _sql = "SELECT COUNT(*) FROM (SELECT note.id FROM note WHERE note.is_deleted = 0 LIMIT ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
