package com.obnelor.reflog.core.db.dao;

import android.database.Cursor;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.obnelor.reflog.core.db.ReflogDb;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation of {@link LogoutHelperDao}. The counting logic lives in the abstract
 * class; this class only runs the count queries it builds.
 */
public final class LogoutHelperDao_Impl extends LogoutHelperDao {
  private final ReflogDb __db;

  public LogoutHelperDao_Impl(ReflogDb __db) {
    super(__db);
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Column 0 of the first row as an int, or 0 when the query yields no rows.
   */
  @Override
  public int getCount(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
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
    }
  }
}
