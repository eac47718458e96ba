/*
 * Maps the rows of any raw query to SyncedItem objects. It reads only the server_id and synced_at
 * columns, found by name, so the caller's SQL decides which rows come back and may leave out
 * either column.
 */
package com.obnelor.reflog.core.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.obnelor.reflog.core.db.entity.SyncedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SyncItemDao_Impl extends SyncItemDao {
   private final RoomDatabase __db;

   public SyncItemDao_Impl(RoomDatabase __db) {
      this.__db = __db;
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public List<SyncedItem> getSyncItems(SimpleSQLiteQuery query) {
      this.__db.assertNotSuspendingTransaction();
      // The cursor is closed in the finally block, so a failure while mapping a row still releases
      // it.
      Cursor _cursor = DBUtil.query(this.__db, query, false, null);
      ArrayList<SyncedItem> result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "server_id");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndex(_cursor, "synced_at");
         result = new ArrayList<>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            // A missing column gives -1 from getColumnIndex. server_id then falls back to 0, and
            // synced_at becomes null when the column is absent or SQL NULL, so a row with
            // server_id 7 and no synced_at maps to SyncedItem(7, null).
            int serverId = _cursorIndexOfId == -1 ? 0 : _cursor.getInt(_cursorIndexOfId);
            Double syncedAt = _cursorIndexOfSyncedAt == -1 || _cursor.isNull(_cursorIndexOfSyncedAt)
                  ? null : Double.valueOf(_cursor.getDouble(_cursorIndexOfSyncedAt));
            result.add(new SyncedItem(serverId, syncedAt));
         }
      } finally {
         _cursor.close();
      }
      return result;
   }
}
