package com.obnelor.reflog.core.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.obnelor.reflog.core.db.entity.CompletedTaskFact;
import com.obnelor.reflog.core.db.entity.Note;
import com.obnelor.reflog.core.db.entity.NoteIndicator;
import com.obnelor.reflog.core.db.entity.NoteTagPair;
import com.obnelor.reflog.core.db.entity.PushedNote;
import com.obnelor.reflog.core.db.entity.SyncedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds the database and the statements built over it in the constructor; apart from these final
 * fields it keeps no state between calls, so each public method stands alone and opens its own
 * cursor or transaction.
 */
public final class NoteDao_Impl implements NoteDao {
  /**
   * The database every query, statement and transaction in this class runs against; set once in
   * the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 22 Note columns into INSERT OR REPLACE and is used only by insert, so inserting a
   * note whose values clash with a stored row on a unique key deletes that row and writes the new
   * one instead of throwing.
   */
  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;

  /**
   * Full-row update keyed by id, shared by update and updateNotes; it rewrites every column, so a
   * Note read earlier and written back overwrites any column another write changed in the
   * meantime.
   */
  private final EntityDeletionOrUpdateAdapter<Note> __updateAdapterOfNote;

  /**
   * Partial update for updatePushedNotes that writes only id, server_id, updated_at and synced_at,
   * leaving title, dates, status, flags and both order columns as they are in the stored row.
   */
  private final EntityDeletionOrUpdateAdapter<PushedNote> __updateAdapterOfPushedNoteAsNote;

  /**
   * Soft delete used by delete: the row stays in the table with is_deleted and rtask_excluded set
   * to 1 and a new updated_at.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Hard delete used by deletePermanently: the row itself is removed, so no reader in this class
   * can return it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePermanently;

  /**
   * Three-parameter statement behind changeUpdatedAt(String, long, int): sets updated_at and
   * rtask_excluded on one id.
   */
  private final SharedSQLiteStatement __preparedStmtOfChangeUpdatedAt;

  /**
   * Two-parameter statement behind changeUpdatedAt(String, long): sets only updated_at on one id,
   * leaving rtask_excluded unchanged.
   */
  private final SharedSQLiteStatement __preparedStmtOfChangeUpdatedAt_1;

  /**
   * Backs updateUnplannedOrder; writes u_order and updated_at together so a reorder also counts as
   * a change for getUnsyncedNotes.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnplannedOrder;

  /**
   * Backs updateTimelineOrder; writes tl_order and updated_at together, the same way as the
   * unplanned-order statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTimelineOrder;

  /**
   * Backs clearForLogout; its SQL has no WHERE clause and so empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearForLogout;

  /**
   * Builds each binder and shared statement once; each supplies its SQL through createQuery, and
   * Room compiles it when the statement is first acquired, then hands the compiled statement to
   * later calls after release.
   */
  public NoteDao_Impl(RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the parameter indexes used in bind below: id is 1, server_id 2 and
        // so on up to tl_order at 22, so adding or moving a column means renumbering every later
        // bind call to match.
        return "INSERT OR REPLACE INTO `note` (`id`,`server_id`,`title`,`description`,`start_date`,`start_time`,`timestamp`,`floating_timezone`,`duration_seconds`,`created_at`,`updated_at`,`completed_at`,`note_type`,`task_status`,`priority`,`auto_generated`,`rtask_id`,`rtask_excluded`,`is_deleted`,`synced_at`,`u_order`,`tl_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // Each nullable field gets an explicit bindNull because bindString, bindLong and
        // bindDouble take a value and cannot express SQL NULL themselves.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getServerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getServerId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartDate());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStartTime());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTimestamp());
        }
        // floating_timezone has no null branch, and neither do created_at, updated_at, note_type,
        // task_status, priority, auto_generated, rtask_excluded or is_deleted; their getters'
        // values are written directly, so these columns never receive NULL from this binder.
        stmt.bindLong(8, value.getFloatingTimezone());
        if (value.getDurationSeconds() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDurationSeconds());
        }
        stmt.bindLong(10, value.getCreatedAt());
        stmt.bindLong(11, value.getUpdatedAt());
        if (value.getCompletedAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCompletedAt());
        }
        // note_type and task_status are the two columns most reads filter on, for example
        // note_type 1 with task_status 0 or 1, so the value bound here decides which of those
        // queries will see the row.
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getTaskStatus());
        stmt.bindLong(15, value.getPriority());
        stmt.bindLong(16, value.getAutoGenerated());
        if (value.getRepeatingTaskId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRepeatingTaskId());
        }
        // rtask_excluded is bound as stored on the Note; only rows where it is 0 come back from
        // getRepeatedTaskEntities.
        stmt.bindLong(18, value.getRepeatingTaskExcluded());
        stmt.bindLong(19, value.isDeleted());
        if (value.getSyncedAt() == null) {
          stmt.bindNull(20);
        } else {
          // synced_at, u_order and tl_order are written as REAL; readers take synced_at back as
          // Double and both order columns as Float, so an order value passes through float
          // precision on every read.
          stmt.bindDouble(20, value.getSyncedAt());
        }
        if (value.getUnplannedOrder() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getUnplannedOrder());
        }
        if (value.getTimelineOrder() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getTimelineOrder());
        }
      }
    };
    this.__updateAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE means that if the new values clash with a different row on a unique
        // key, SQLite deletes that other row rather than failing the update.
        return "UPDATE OR REPLACE `note` SET `id` = ?,`server_id` = ?,`title` = ?,`description` = ?,`start_date` = ?,`start_time` = ?,`timestamp` = ?,`floating_timezone` = ?,`duration_seconds` = ?,`created_at` = ?,`updated_at` = ?,`completed_at` = ?,`note_type` = ?,`task_status` = ?,`priority` = ?,`auto_generated` = ?,`rtask_id` = ?,`rtask_excluded` = ?,`is_deleted` = ?,`synced_at` = ?,`u_order` = ?,`tl_order` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // Parameters 1 to 22 carry the same values in the same order as the insert binder, so the
        // two bind methods must change together.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getServerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getServerId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartDate());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStartTime());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTimestamp());
        }
        stmt.bindLong(8, value.getFloatingTimezone());
        if (value.getDurationSeconds() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDurationSeconds());
        }
        stmt.bindLong(10, value.getCreatedAt());
        stmt.bindLong(11, value.getUpdatedAt());
        if (value.getCompletedAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCompletedAt());
        }
        stmt.bindLong(13, value.getType());
        stmt.bindLong(14, value.getTaskStatus());
        stmt.bindLong(15, value.getPriority());
        stmt.bindLong(16, value.getAutoGenerated());
        if (value.getRepeatingTaskId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRepeatingTaskId());
        }
        stmt.bindLong(18, value.getRepeatingTaskExcluded());
        stmt.bindLong(19, value.isDeleted());
        if (value.getSyncedAt() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getSyncedAt());
        }
        if (value.getUnplannedOrder() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getUnplannedOrder());
        }
        if (value.getTimelineOrder() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getTimelineOrder());
        }
        // Parameter 23 is the WHERE id and equals parameter 1, so this adapter never changes a
        // row's id; a Note whose id matches no row updates nothing, and a null id binds NULL,
        // which no row's id equals.
        if (value.getId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getId());
        }
      }
    };
    this.__updateAdapterOfPushedNoteAsNote = new EntityDeletionOrUpdateAdapter<PushedNote>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT: a constraint clash aborts the statement and throws, and since
        // updatePushedNotes then never marks its transaction successful, the whole batch is rolled
        // back.
        return "UPDATE OR ABORT `note` SET `id` = ?,`server_id` = ?,`updated_at` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushedNote value) {
        // Parameters 1 and 5 are the same id, so as with the full update the id column is
        // rewritten with its current value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // server_id, updated_at and synced_at are bound without null branches, so after this
        // update each of the three columns holds a value.
        stmt.bindLong(2, value.getServerId());
        stmt.bindLong(3, value.getUpdatedAt());
        // If the pushed values have updatedAt 1000 and syncedAt 1000.0, then updated_at >
        // synced_at is false and getUnsyncedNotes skips the row until a later write stamps a
        // larger updated_at.
        stmt.bindDouble(4, value.getSyncedAt());
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Setting rtask_excluded to 1 alongside is_deleted matters because getRepeatedTaskEntities
        // filters on rtask_excluded but not on is_deleted; without it a soft-deleted instance
        // would still be returned there.
        final String _query = "UPDATE note SET is_deleted = 1, rtask_excluded = 1, updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePermanently = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the soft delete, no updated_at is stamped, because the row no longer exists for
        // getUnsyncedNotes or any other reader to find.
        final String _query = "DELETE from note where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeUpdatedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is updated_at, rtask_excluded, id, matching the bind order in the
        // three-argument changeUpdatedAt.
        final String _query = "UPDATE note SET updated_at = ?, rtask_excluded = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeUpdatedAt_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is updated_at, then id.
        final String _query = "UPDATE note SET updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnplannedOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is u_order, updated_at, id; because updated_at moves, a reordered note
        // that already has a server_id becomes a candidate for getUnsyncedNotes.
        final String _query = "UPDATE note SET u_order = ?, updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimelineOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is tl_order, updated_at, id, mirroring the unplanned-order statement.
        final String _query = "UPDATE note SET tl_order = ?, updated_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearForLogout = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every note row, soft-deleted or not, and stamps nothing, since no row is left.
        final String _query = "DELETE from note";
        return _query;
      }
    };
  }

  /**
   * Builds a Note from the cursor's current row for queries supplied by callers, whose column set
   * is not known here. Each column is looked up with getColumnIndex, which gives -1 when the
   * column is absent. An absent nullable column becomes null and an absent primitive column
   * becomes 0, so a query that selects only id and title still yields a Note, with every other
   * field defaulted. The cursor is not moved or closed here.
   */
  private Note __entityCursorConverter_comObnelorReflogCoreDbEntityNote(
      final Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfServerId = cursor.getColumnIndex("server_id");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfDescription = cursor.getColumnIndex("description");
    final int _cursorIndexOfStartDate = cursor.getColumnIndex("start_date");
    final int _cursorIndexOfStartTime = cursor.getColumnIndex("start_time");
    final int _cursorIndexOfTimestamp = cursor.getColumnIndex("timestamp");
    final int _cursorIndexOfFloatingTimezone = cursor.getColumnIndex("floating_timezone");
    final int _cursorIndexOfDurationSeconds = cursor.getColumnIndex("duration_seconds");
    final int _cursorIndexOfCreatedAt = cursor.getColumnIndex("created_at");
    final int _cursorIndexOfUpdatedAt = cursor.getColumnIndex("updated_at");
    final int _cursorIndexOfCompletedAt = cursor.getColumnIndex("completed_at");
    final int _cursorIndexOfType = cursor.getColumnIndex("note_type");
    final int _cursorIndexOfTaskStatus = cursor.getColumnIndex("task_status");
    final int _cursorIndexOfPriority = cursor.getColumnIndex("priority");
    final int _cursorIndexOfAutoGenerated = cursor.getColumnIndex("auto_generated");
    final int _cursorIndexOfRepeatingTaskId = cursor.getColumnIndex("rtask_id");
    final int _cursorIndexOfRepeatingTaskExcluded = cursor.getColumnIndex("rtask_excluded");
    final int _cursorIndexOfIsDeleted = cursor.getColumnIndex("is_deleted");
    final int _cursorIndexOfSyncedAt = cursor.getColumnIndex("synced_at");
    final int _cursorIndexOfUnplannedOrder = cursor.getColumnIndex("u_order");
    final int _cursorIndexOfTimelineOrder = cursor.getColumnIndex("tl_order");
    final String _tmpId;
    // Both tests are needed: -1 means the column is not in the result at all, while isNull means
    // it is present but holds NULL; either way the field becomes null.
    if (_cursorIndexOfId == -1 || cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = cursor.getString(_cursorIndexOfId);
    }
    final Integer _tmpServerId;
    if (_cursorIndexOfServerId == -1 || cursor.isNull(_cursorIndexOfServerId)) {
      _tmpServerId = null;
    } else {
      // server_id is read as Integer, so a stored value outside int range would not survive this
      // read.
      _tmpServerId = cursor.getInt(_cursorIndexOfServerId);
    }
    final String _tmpTitle;
    if (_cursorIndexOfTitle == -1 || cursor.isNull(_cursorIndexOfTitle)) {
      _tmpTitle = null;
    } else {
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    }
    final String _tmpDescription;
    if (_cursorIndexOfDescription == -1 || cursor.isNull(_cursorIndexOfDescription)) {
      _tmpDescription = null;
    } else {
      _tmpDescription = cursor.getString(_cursorIndexOfDescription);
    }
    final Long _tmpStartDate;
    if (_cursorIndexOfStartDate == -1 || cursor.isNull(_cursorIndexOfStartDate)) {
      _tmpStartDate = null;
    } else {
      _tmpStartDate = cursor.getLong(_cursorIndexOfStartDate);
    }
    final Integer _tmpStartTime;
    if (_cursorIndexOfStartTime == -1 || cursor.isNull(_cursorIndexOfStartTime)) {
      _tmpStartTime = null;
    } else {
      _tmpStartTime = cursor.getInt(_cursorIndexOfStartTime);
    }
    final Long _tmpTimestamp;
    if (_cursorIndexOfTimestamp == -1 || cursor.isNull(_cursorIndexOfTimestamp)) {
      _tmpTimestamp = null;
    } else {
      _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
    }
    final int _tmpFloatingTimezone;
    // Primitive fields test only for absence; when the column is present its value is read
    // directly, with no null branch.
    if (_cursorIndexOfFloatingTimezone == -1) {
      _tmpFloatingTimezone = 0;
    } else {
      _tmpFloatingTimezone = cursor.getInt(_cursorIndexOfFloatingTimezone);
    }
    final Integer _tmpDurationSeconds;
    if (_cursorIndexOfDurationSeconds == -1 || cursor.isNull(_cursorIndexOfDurationSeconds)) {
      _tmpDurationSeconds = null;
    } else {
      _tmpDurationSeconds = cursor.getInt(_cursorIndexOfDurationSeconds);
    }
    final long _tmpCreatedAt;
    if (_cursorIndexOfCreatedAt == -1) {
      _tmpCreatedAt = 0L;
    } else {
      _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    }
    final long _tmpUpdatedAt;
    if (_cursorIndexOfUpdatedAt == -1) {
      _tmpUpdatedAt = 0L;
    } else {
      _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    }
    final Long _tmpCompletedAt;
    if (_cursorIndexOfCompletedAt == -1 || cursor.isNull(_cursorIndexOfCompletedAt)) {
      _tmpCompletedAt = null;
    } else {
      _tmpCompletedAt = cursor.getLong(_cursorIndexOfCompletedAt);
    }
    final int _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = 0;
    } else {
      _tmpType = cursor.getInt(_cursorIndexOfType);
    }
    final int _tmpTaskStatus;
    if (_cursorIndexOfTaskStatus == -1) {
      _tmpTaskStatus = 0;
    } else {
      _tmpTaskStatus = cursor.getInt(_cursorIndexOfTaskStatus);
    }
    final int _tmpPriority;
    if (_cursorIndexOfPriority == -1) {
      _tmpPriority = 0;
    } else {
      _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
    }
    final int _tmpAutoGenerated;
    if (_cursorIndexOfAutoGenerated == -1) {
      _tmpAutoGenerated = 0;
    } else {
      _tmpAutoGenerated = cursor.getInt(_cursorIndexOfAutoGenerated);
    }
    final String _tmpRepeatingTaskId;
    if (_cursorIndexOfRepeatingTaskId == -1 || cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
      _tmpRepeatingTaskId = null;
    } else {
      _tmpRepeatingTaskId = cursor.getString(_cursorIndexOfRepeatingTaskId);
    }
    final int _tmpRepeatingTaskExcluded;
    if (_cursorIndexOfRepeatingTaskExcluded == -1) {
      _tmpRepeatingTaskExcluded = 0;
    } else {
      _tmpRepeatingTaskExcluded = cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
    }
    final int _tmpIsDeleted;
    if (_cursorIndexOfIsDeleted == -1) {
      _tmpIsDeleted = 0;
    } else {
      _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    }
    final Double _tmpSyncedAt;
    if (_cursorIndexOfSyncedAt == -1 || cursor.isNull(_cursorIndexOfSyncedAt)) {
      _tmpSyncedAt = null;
    } else {
      _tmpSyncedAt = cursor.getDouble(_cursorIndexOfSyncedAt);
    }
    // Both order columns are narrowed to Float here even though they were written with bindDouble.
    final Float _tmpUnplannedOrder;
    if (_cursorIndexOfUnplannedOrder == -1 || cursor.isNull(_cursorIndexOfUnplannedOrder)) {
      _tmpUnplannedOrder = null;
    } else {
      _tmpUnplannedOrder = cursor.getFloat(_cursorIndexOfUnplannedOrder);
    }
    final Float _tmpTimelineOrder;
    if (_cursorIndexOfTimelineOrder == -1 || cursor.isNull(_cursorIndexOfTimelineOrder)) {
      _tmpTimelineOrder = null;
    } else {
      _tmpTimelineOrder = cursor.getFloat(_cursorIndexOfTimelineOrder);
    }
    // Constructor arguments follow the same order as the insert column list, id first and tl_order
    // last.
    final Note _result = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
    return _result;
  }

  /**
   * Reports that this DAO needs no Room type converters: every column maps to a String, a number
   * or a boxed number.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes one note through the insert-or-replace binder inside a transaction and returns the
   * SQLite row id of the written row, which is a number and not the note's string id.
   */
  @Override
  public long insert(final Note note) {
    // Room check that rejects a blocking call made from inside a suspending transaction; every
    // public method here starts with it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNote.insertAndReturnId(note);
      // Reached only if the insert did not throw; endTransaction in the finally block then
      // commits, and when this line is skipped it rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every id in the table, soft-deleted rows included, in whatever order SQLite yields
   * since the query has no ORDER BY.
   */
  @Override
  public List<String> allIds() {
    final String _sql = "SELECT note.id from note";
    // acquire hands out a pooled query object sized for zero arguments; it is released in the
    // finally block only after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as returned rather than a copy, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the cursor's row count so it grows no further while the rows are
      // added.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column; a NULL id is kept as a null element rather than
        // skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads one note by id with no is_deleted filter, so a soft-deleted note is still returned; the
   * result is null when no row matches.
   */
  @Override
  public Note load(final String noteId) {
    final String _sql = "SELECT * FROM note WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null noteId binds NULL, and id = NULL is never true in SQL, so the method then returns
    // null.
    if (noteId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if SELECT * ever lacks one of these columns, unlike the
      // tolerant lookup in the cursor converter used for caller-supplied queries.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final Note _result;
      // LIMIT 1 allows at most one row; moveToFirst returns false when there is none, which leads
      // to the null result.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        // floating_timezone maps to a primitive int in Note, so it is read with no isNull test;
        // the same holds for created_at, updated_at and the int flag columns below.
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _result = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads the non-deleted notes whose ids are in the list. Ids that match no row, or only a
   * soft-deleted one, are simply absent from the result, and the result order comes from SQLite
   * rather than from the input list.
   */
  @Override
  public List<Note> getByIds(final List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // With three ids the finished SQL reads SELECT * FROM note WHERE id in (?,?,?) and is_deleted
    // = 0, and the ids are bound as parameters 1, 2 and 3.
    _stringBuilder.append("SELECT * FROM note WHERE id in (");
    final int _inputSize = ids.size();
    // appendPlaceholders writes one ? per id, separated by commas, so the number of placeholders
    // always equals the list size.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and is_deleted = 0");
    final String _sql = _stringBuilder.toString();
    // Each id takes one bound parameter, so the list length counts against SQLite's limit on host
    // parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at 1, because SQLite parameters are 1-based and no
    // other parameter comes before the IN list.
    for (String _item : ids) {
      // A null element binds NULL, which equals no id, so it adds nothing to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item_1;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item_1 = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns notes linked through note_checklist to any of the given checklist ids. The INNER JOIN
   * yields one row per link, so a note tied to two of the listed checklists comes back twice, and
   * soft-deleted notes are not filtered out.
   */
  @Override
  public List<Note> notesForChecklists(final List<String> checklistIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selecting note.* keeps note_checklist's columns out of the cursor, so the name lookups below
    // find only note's own columns, including an unambiguous id.
    _stringBuilder.append("SELECT note.* from note INNER JOIN note_checklist ON note_checklist.note_id=note.id WHERE note_checklist.checklist_id IN (");
    final int _inputSize = checklistIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Checklist ids are bound as parameters 1 to n in list order; a null element binds NULL and
    // matches no link.
    for (String _item : checklistIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item_1;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item_1 = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same shape as notesForChecklists but over note_tag: one row per matching tag link, so a note
   * carrying two of the given tags appears twice, and soft-deleted notes are included.
   */
  @Override
  public List<Note> notesForTags(final List<String> tagIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // With tagIds holding two ids the SQL ends in WHERE note_tag.tag_id IN (?,?), and the ids are
    // bound as parameters 1 and 2.
    _stringBuilder.append("SELECT note.* from note INNER JOIN note_tag ON note_tag.note_id=note.id WHERE note_tag.tag_id IN (");
    final int _inputSize = tagIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tagIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item_1;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item_1 = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts non-deleted rows with note_type 1 whose timestamp lies in the half-open range [from,
   * to). For from = 100 and to = 200, a timestamp of 100 counts and one of 200 does not; rows with
   * a NULL timestamp never count.
   */
  @Override
  public int countTasksInInterval(final long from, final long to) {
    final String _sql = "select count(id) FROM note WHERE note.note_type == 1 AND note.timestamp >= ? AND note.timestamp < ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // from is parameter 1 and to is parameter 2, matching the order of the two placeholders in the
    // WHERE clause.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query with no GROUP BY yields exactly one row, so the count is read from
      // column 0 and the 0 fallback only covers an empty cursor.
      if(_cursor.moveToFirst()) {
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

  /**
   * One fact per non-deleted row with note_type 1, task_status 1, a completed_at and an rtask_id.
   * The LEFT JOIN keeps notes that are on no board list, giving list_id null, and repeats a note
   * once for each board_list_note row it has.
   */
  @Override
  public List<CompletedTaskFact> completedRepeatingTaskFacts() {
    final String _sql = "SELECT note.id, note.completed_at, note.priority, note.start_date, note.rtask_id, board_list_note.board_list_id AS list_id FROM note LEFT JOIN board_list_note ON board_list_note.note_id = note.id WHERE note.rtask_id IS NOT NULL AND note.note_type = 1 AND note.task_status = 1 AND note.completed_at IS NOT NULL AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are read by position 0 to 5 in SELECT-list order, so reordering the SELECT
      // requires changing these indexes too.
      final List<CompletedTaskFact> _result = new ArrayList<CompletedTaskFact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompletedTaskFact _item;
        final String _tmpNoteId;
        if (_cursor.isNull(0)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(0);
        }
        final long _tmpCompletedAt;
        // completed_at goes into a primitive long with no null test; the WHERE clause already
        // drops rows with a NULL completed_at.
        _tmpCompletedAt = _cursor.getLong(1);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(2);
        final Long _tmpStartDate;
        if (_cursor.isNull(3)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(3);
        }
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(4)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(4);
        }
        final String _tmpListId;
        // list_id is null when the LEFT JOIN found no board_list_note row for the note.
        if (_cursor.isNull(5)) {
          _tmpListId = null;
        } else {
          _tmpListId = _cursor.getString(5);
        }
        _item = new CompletedTaskFact(_tmpNoteId,_tmpCompletedAt,_tmpPriority,_tmpStartDate,_tmpRepeatingTaskId,_tmpListId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same projection and filters as completedRepeatingTaskFacts without the rtask_id test, so rows
   * with no rtask_id are included and read with a null repeating-task id; a note on several board
   * lists again yields several facts.
   */
  @Override
  public List<CompletedTaskFact> completedTaskFacts() {
    final String _sql = "SELECT note.id, note.completed_at, note.priority, note.start_date, note.rtask_id, board_list_note.board_list_id AS list_id FROM note LEFT JOIN board_list_note ON board_list_note.note_id = note.id WHERE note.note_type = 1 AND note.task_status = 1 AND note.completed_at IS NOT NULL AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CompletedTaskFact> _result = new ArrayList<CompletedTaskFact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompletedTaskFact _item;
        final String _tmpNoteId;
        if (_cursor.isNull(0)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(0);
        }
        final long _tmpCompletedAt;
        _tmpCompletedAt = _cursor.getLong(1);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(2);
        final Long _tmpStartDate;
        if (_cursor.isNull(3)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(3);
        }
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(4)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(4);
        }
        final String _tmpListId;
        if (_cursor.isNull(5)) {
          _tmpListId = null;
        } else {
          _tmpListId = _cursor.getString(5);
        }
        _item = new CompletedTaskFact(_tmpNoteId,_tmpCompletedAt,_tmpPriority,_tmpStartDate,_tmpRepeatingTaskId,_tmpListId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Completed facts for a single rtask_id; a null repeatingTaskId binds NULL, rtask_id = NULL is
   * never true, and the list comes back empty.
   */
  @Override
  public List<CompletedTaskFact> completedTaskFactsForRepeatingTask(final String repeatingTaskId) {
    final String _sql = "SELECT note.id, note.completed_at, note.priority, note.start_date, note.rtask_id, board_list_note.board_list_id AS list_id FROM note LEFT JOIN board_list_note ON board_list_note.note_id = note.id WHERE note.rtask_id = ? AND note.note_type = 1 AND note.task_status = 1 AND note.completed_at IS NOT NULL AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (repeatingTaskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, repeatingTaskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CompletedTaskFact> _result = new ArrayList<CompletedTaskFact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompletedTaskFact _item;
        final String _tmpNoteId;
        if (_cursor.isNull(0)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(0);
        }
        final long _tmpCompletedAt;
        _tmpCompletedAt = _cursor.getLong(1);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(2);
        final Long _tmpStartDate;
        if (_cursor.isNull(3)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(3);
        }
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(4)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(4);
        }
        final String _tmpListId;
        if (_cursor.isNull(5)) {
          _tmpListId = null;
        } else {
          _tmpListId = _cursor.getString(5);
        }
        _item = new CompletedTaskFact(_tmpNoteId,_tmpCompletedAt,_tmpPriority,_tmpStartDate,_tmpRepeatingTaskId,_tmpListId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns completed_at for non-deleted rows with note_type 1 and task_status 1 completed at or
   * after afterCompletedAt; the bound is inclusive, so a completion exactly at afterCompletedAt is
   * returned, and there is no upper bound.
   */
  @Override
  public List<Long> completedTaskTimes(final long afterCompletedAt) {
    final String _sql = "SELECT note.completed_at FROM note WHERE note.completed_at >= ? AND note.note_type = 1 AND note.task_status = 1 AND note.completed_at IS NOT NULL AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, afterCompletedAt);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final long _item;
        // Read as a primitive long because the WHERE clause rules out NULL completed_at.
        _item = _cursor.getLong(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One (note id, tag id) pair per note_tag link whose note is a completed, non-deleted row with
   * note_type 1; completed notes with no tags produce no pair, and a note with three tags produces
   * three.
   */
  @Override
  public List<NoteTagPair> completedTaskTags() {
    final String _sql = "SELECT note_tag.note_id, note_tag.tag_id FROM note_tag INNER JOIN note ON note.id = note_tag.note_id WHERE note.note_type = 1 AND note.task_status = 1 AND note.completed_at IS NOT NULL AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoteTagPair> _result = new ArrayList<NoteTagPair>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteTagPair _item;
        final String _tmpNoteId;
        if (_cursor.isNull(0)) {
          _tmpNoteId = null;
        } else {
          _tmpNoteId = _cursor.getString(0);
        }
        final String _tmpTagId;
        if (_cursor.isNull(1)) {
          _tmpTagId = null;
        } else {
          _tmpTagId = _cursor.getString(1);
        }
        _item = new NoteTagPair(_tmpNoteId,_tmpTagId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts non-deleted rows with note_type 1 and task_status 0 whose timestamp lies in [from, to),
   * using the same half-open bounds as countTasksInInterval.
   */
  @Override
  public int countUnfinishedTasksInInterval(final long from, final long to) {
    final String _sql = "select count(id) FROM note WHERE note.note_type == 1 AND note.task_status == 0 AND note.timestamp >= ? AND note.timestamp < ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Counts non-deleted rows with note_type 1 and task_status 0 whose timestamp is strictly before
   * the bound: with beforeTimestamp = 500, a timestamp of 499 counts and 500 does not; NULL
   * timestamps never count.
   */
  @Override
  public int countUnfinishedTasksBefore(final long beforeTimestamp) {
    final String _sql = "select count(id) FROM note WHERE note.note_type == 1 AND note.task_status == 0 AND note.timestamp < ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, beforeTimestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Returns the rows that countUnfinishedTasksBefore counts, using the identical WHERE clause, so
   * for the same argument and unchanged data the list size equals that count.
   */
  @Override
  public List<Note> getUnfinishedTasksBefore(final long beforeTimestamp) {
    final String _sql = "SELECT note.* FROM note WHERE note.note_type == 1 AND note.task_status == 0 AND note.timestamp < ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, beforeTimestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the completed_at values themselves, one per matching row, not a single number; the
   * list length is the count. Matches are non-deleted rows with note_type 1 and task_status 1
   * completed in [afterCompletedDate, beforeCompletedDate).
   */
  @Override
  public List<Long> countCompletedTasksWithDate(final long afterCompletedDate,
      final long beforeCompletedDate) {
    final String _sql = "select note.completed_at from note where note.note_type == 1 AND note.task_status == 1 AND note.completed_at is not NULL AND note.completed_at >= ? AND note.completed_at < ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, afterCompletedDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, beforeCompletedDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // The WHERE clause excludes NULL completed_at, so this branch does not fire, but the
        // element type is Long and the read keeps the null check.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts non-deleted rows with note_type 1 and task_status 1 with no completed_at test and no
   * time range, so a row with task_status 1 and a NULL completed_at counts here while the
   * completed-fact queries leave it out.
   */
  @Override
  public int countAllCompletedTasks() {
    final String _sql = "select count(id) from note where note.note_type == 1 AND note.task_status == 1 AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Ids of non-deleted rows with note_type 1 and task_status 1 completed in [afterCompletedAt,
   * beforeCompletedAt); the same rows whose completed_at values countCompletedTasksWithDate
   * returns for those bounds.
   */
  @Override
  public List<String> completedTasksIds(final long afterCompletedAt, final long beforeCompletedAt) {
    final String _sql = "select note.id from note where note.note_type == 1 AND note.task_status == 1 AND note.completed_at is not NULL AND note.completed_at >= ? AND note.completed_at < ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, afterCompletedAt);
    _argIndex = 2;
    _statement.bindLong(_argIndex, beforeCompletedAt);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Small projections of non-deleted notes whose start_date lies in the closed range [startDate,
   * endDate]; unlike the timestamp queries both ends are inclusive, so with startDate 10 and
   * endDate 20 the values 10 and 20 are both returned. No note_type filter is applied.
   */
  @Override
  public List<NoteIndicator> getNoteIndicators(final long startDate, final long endDate) {
    final String _sql = "SELECT id, note_type, task_status, priority, start_date from note where note.start_date is not null AND note.start_date >= ? AND note.start_date <= ? AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoteIndicator> _result = new ArrayList<NoteIndicator>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NoteIndicator _item;
        final String _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(0);
        }
        final int _tmpNoteType;
        // Positions 1 to 4 follow the SELECT list: note_type, task_status, priority, start_date.
        _tmpNoteType = _cursor.getInt(1);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(2);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(3);
        final long _tmpStartDate;
        // start_date is read as a primitive long; the WHERE clause already requires it to be
        // non-null.
        _tmpStartDate = _cursor.getLong(4);
        _item = new NoteIndicator(_tmpId,_tmpNoteType,_tmpTaskStatus,_tmpPriority,_tmpStartDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Non-deleted notes with task_status 0 linked to the given board list through board_list_note,
   * of any note_type; a null listId binds NULL and yields an empty list.
   */
  @Override
  public List<Note> getDraftsForList(final String listId) {
    // INNER JOIN drops notes with no board_list_note row, and note.* keeps the link table's
    // columns out of the cursor.
    final String _sql = "SELECT note.* FROM note INNER JOIN board_list_note ON note.id=board_list_note.note_id WHERE board_list_note.board_list_id =? AND note.task_status = 0 AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (listId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, listId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller and maps each row with the tolerant cursor converter, so the
   * query may select any subset of note's columns; columns it omits become null or 0 in the
   * returned notes.
   */
  @Override
  public List<Note> getNotes(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Only the cursor is closed in the finally block; the SupportSQLiteQuery belongs to the caller
    // and is not released here.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        _item = __entityCursorConverter_comObnelorReflogCoreDbEntityNote(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Runs a caller-built query and returns the int in column 0 of its first row, or 0 when the
   * result has no rows, so the query must put its count first.
   */
  @Override
  public int getCount(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Counts rows with auto_generated 0 of any note_type, soft-deleted rows included.
   */
  @Override
  public int countUserCreatedTasksWithLimit(final int limit) {
    final String _sql = "select count(id) from note where note.auto_generated == 0 limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Counts non-deleted rows for one rtask_id that have no server_id yet; a null repeatingTaskId
   * binds NULL, matches nothing and gives 0.
   */
  @Override
  public int countUnsyncedTaskInstancesForRepeatingTask(final String repeatingTaskId) {
    final String _sql = "SELECT COUNT(id) from note where server_id is null and rtask_id = ? and is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (repeatingTaskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, repeatingTaskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Counts non-deleted rows with note_type 1, task_status 0 and no timestamp that appear on no
   * board list.
   */
  @Override
  public int countUnplannedTasks() {
    // The LEFT JOIN plus board_list_note.note_id is NULL keeps only notes with no link row: a note
    // with a link gets a non-null note_id and is dropped, and one without gets NULL and is counted
    // once.
    final String _sql = "select count(note.id) FROM note LEFT JOIN board_list_note ON note.id=board_list_note.note_id WHERE board_list_note.note_id is NULL AND note.note_type == 1 AND note.task_status == 0 AND note.timestamp is NULL AND note.is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  /**
   * Loads the notes whose ids are in the list, like getByIds but without the is_deleted filter, so
   * soft-deleted rows are returned too.
   */
  @Override
  public List<Note> loadNotes(final List<String> noteIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // With two ids the SQL reads SELECT * from note where id in (?,?), and the ids are bound as
    // parameters 1 and 2.
    _stringBuilder.append("SELECT * from note where id in (");
    final int _inputSize = noteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : noteIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item_1;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item_1 = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns non-deleted notes of any note_type that either have a timestamp in [start, end) or
   * have no timestamp and a completed_at in [start, end]. For start = 100 and end = 200: timestamp
   * 150 is in, timestamp 200 is out, NULL timestamp with completed_at 200 is in, and timestamp 50
   * with completed_at 150 is out because the second branch requires a NULL timestamp.
   */
  @Override
  public List<Note> loadNotesWithCompletedTime(final long startCompletedDate,
      final long endCompletedDate) {
    final String _sql = "SELECT * FROM note WHERE ((timestamp >= ? AND timestamp < ?) OR (timestamp is NULL and completed_at >= ? AND completed_at <= ?)) AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // The two bounds are bound twice, as parameters 1-2 and 3-4, because each branch of the OR has
    // its own placeholders.
    _statement.bindLong(_argIndex, startCompletedDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endCompletedDate);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startCompletedDate);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endCompletedDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Non-deleted notes of any note_type whose timestamp lies in [startDate, endDate); notes with a
   * NULL timestamp are never returned.
   */
  @Override
  public List<Note> loadNotes(final long startDate, final long endDate) {
    final String _sql = "SELECT * FROM note WHERE timestamp >= ? AND timestamp < ? AND is_deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startDate);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Up to limit non-deleted rows with no server_id. The query has no ORDER BY, so which rows fill
   * the limit is up to SQLite; a negative limit means no upper bound in SQLite.
   */
  @Override
  public List<Note> getUnpushedNotes(final int limit) {
    final String _sql = "SELECT * from note where note.server_id is null and is_deleted = 0 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows that have a server_id and an updated_at later than synced_at, soft-deleted rows included,
   * up to limit and in no set order. With updated_at 2000 and synced_at 1500.0 the row is
   * returned; a NULL synced_at makes the comparison NULL, so such a row is not returned.
   */
  @Override
  public List<Note> getUnsyncedNotes(final int limit) {
    final String _sql = "SELECT * FROM note where server_id is not null and updated_at > synced_at LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows of one repeating series with rtask_excluded 0 and a timestamp strictly after startDate,
   * with no is_deleted test; rows soft-deleted through delete still drop out because delete also
   * sets rtask_excluded to 1, and rows with a NULL timestamp never match.
   */
  @Override
  public List<Note> getRepeatedTaskEntities(final String rTaskId, final long startDate) {
    final String _sql = "select note.* from note where note.rtask_id = ? and note.rtask_excluded == 0 and note.timestamp > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null rTaskId binds NULL, which no rtask_id equals, so the list comes back empty.
    if (rTaskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, rTaskId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "floating_timezone");
      final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "completed_at");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "note_type");
      final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "task_status");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_generated");
      final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_id");
      final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(_cursor, "rtask_excluded");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
      final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "u_order");
      final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tl_order");
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Note _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final Integer _tmpServerId;
        if (_cursor.isNull(_cursorIndexOfServerId)) {
          _tmpServerId = null;
        } else {
          _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        final Integer _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
        }
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final int _tmpFloatingTimezone;
        _tmpFloatingTimezone = _cursor.getInt(_cursorIndexOfFloatingTimezone);
        final Integer _tmpDurationSeconds;
        if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
          _tmpDurationSeconds = null;
        } else {
          _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        }
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final Long _tmpCompletedAt;
        if (_cursor.isNull(_cursorIndexOfCompletedAt)) {
          _tmpCompletedAt = null;
        } else {
          _tmpCompletedAt = _cursor.getLong(_cursorIndexOfCompletedAt);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpTaskStatus;
        _tmpTaskStatus = _cursor.getInt(_cursorIndexOfTaskStatus);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpAutoGenerated;
        _tmpAutoGenerated = _cursor.getInt(_cursorIndexOfAutoGenerated);
        final String _tmpRepeatingTaskId;
        if (_cursor.isNull(_cursorIndexOfRepeatingTaskId)) {
          _tmpRepeatingTaskId = null;
        } else {
          _tmpRepeatingTaskId = _cursor.getString(_cursorIndexOfRepeatingTaskId);
        }
        final int _tmpRepeatingTaskExcluded;
        _tmpRepeatingTaskExcluded = _cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
        final int _tmpIsDeleted;
        _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
        }
        final Float _tmpUnplannedOrder;
        if (_cursor.isNull(_cursorIndexOfUnplannedOrder)) {
          _tmpUnplannedOrder = null;
        } else {
          _tmpUnplannedOrder = _cursor.getFloat(_cursorIndexOfUnplannedOrder);
        }
        final Float _tmpTimelineOrder;
        if (_cursor.isNull(_cursorIndexOfTimelineOrder)) {
          _tmpTimelineOrder = null;
        } else {
          _tmpTimelineOrder = _cursor.getFloat(_cursorIndexOfTimelineOrder);
        }
        _item = new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns server_id and synced_at for local rows whose server_id is in the list, soft-deleted
   * rows included; server ids with no local row are simply absent.
   */
  @Override
  public List<SyncedItem> getSyncedItems(final List<Integer> serverIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT note.server_id, note.synced_at from note where server_id is not null and server_id in (");
    final int _inputSize = serverIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : serverIds) {
      // Each element is unboxed to a long for binding, so a null element throws
      // NullPointerException before the query runs.
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SyncedItem> _result = new ArrayList<SyncedItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncedItem _item_1;
        final int _tmpServerId;
        // server_id goes into a primitive int without a null test because the WHERE clause
        // requires it to be not null.
        _tmpServerId = _cursor.getInt(0);
        final Double _tmpSyncedAt;
        if (_cursor.isNull(1)) {
          _tmpSyncedAt = null;
        } else {
          _tmpSyncedAt = _cursor.getDouble(1);
        }
        _item_1 = new SyncedItem(_tmpServerId,_tmpSyncedAt);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The local rows that carry one of the given server ids, soft-deleted rows included, as
   * `getRemindersWithServerId` reads reminders.
   */
  @Override
  public List<Note> getByServerId(final List<Integer> serverIds) {
    // The column set is the full table, but rows go through the tolerant cursor converter, which
    // looks each column up by name per row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM note WHERE server_id in (");
    final int _inputSize = serverIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count is the list size because the IN list is the only source of placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (Integer _item : serverIds) {
      // As in getSyncedItems, a null element cannot be unboxed and throws before the query runs.
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comObnelorReflogCoreDbEntityNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Soft-deletes one note and returns the number of rows changed: 1 when the id exists, 0 when it
   * does not or when noteId is null.
   */
  @Override
  public int delete(final String noteId, final long deletedAt) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it goes back through release in the finally
    // block so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // deletedAt fills the updated_at placeholder, so the deletion is what raises updated_at for
    // sync.
    _stmt.bindLong(_argIndex, deletedAt);
    _argIndex = 2;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    // Parameters are bound before the transaction opens; only executeUpdateDelete runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Removes one note row and returns the number of rows deleted; a missing or null id gives 0.
   */
  @Override
  public int deletePermanently(final String noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePermanently.acquire();
    int _argIndex = 1;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePermanently.release(_stmt);
    }
  }

  /**
   * Rewrites one stored note from the given object inside a transaction; handle returns the number
   * of rows updated, 0 when no row has that id, and nothing is inserted in that case.
   */
  @Override
  public int update(final Note note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfNote.handle(note);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every note in the list inside a single transaction and returns the total rows
   * updated; an exception on any note rolls back all of them.
   */
  @Override
  public int updateNotes(final List<Note> notes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfNote.handleMultiple(notes);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies each PushedNote's id, server_id, updated_at and synced_at in one transaction and
   * returns how many rows changed; because of OR ABORT, a conflict on any item rolls back the
   * whole list.
   */
  @Override
  public int updatePushedNotes(final List<PushedNote> pushed) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfPushedNoteAsNote.handleMultiple(pushed);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets u_order and updated_at for one note and returns the rows changed; the float order is
   * widened to double for binding.
   */
  @Override
  public int updateUnplannedOrder(final String noteId, final float order,
      final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnplannedOrder.acquire();
    int _argIndex = 1;
    // Parameter 1 is the order, 2 the timestamp and 3 the id, matching the statement's placeholder
    // order.
    _stmt.bindDouble(_argIndex, order);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 3;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnplannedOrder.release(_stmt);
    }
  }

  /**
   * Same as updateUnplannedOrder but for tl_order; returns the rows changed, 0 for an unknown or
   * null id.
   */
  @Override
  public int updateTimelineOrder(final String noteId, final float order, final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimelineOrder.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, order);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 3;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimelineOrder.release(_stmt);
    }
  }

  /**
   * Empties the note table in one transaction; the count of deleted rows from executeUpdateDelete
   * is not returned.
   */
  @Override
  public void clearForLogout() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearForLogout.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearForLogout.release(_stmt);
    }
  }

  /**
   * Stamps updated_at on one note using the two-parameter statement, leaving rtask_excluded alone;
   * an unknown or null id changes nothing and nothing is reported.
   */
  @Override
  public void changeUpdatedAt(final String noteId, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeUpdatedAt_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeUpdatedAt_1.release(_stmt);
    }
  }

  /**
   * Stamps updated_at and sets rtask_excluded on one note in a single statement; excluded is
   * written as given, so passing 0 puts the row back into getRepeatedTaskEntities results.
   */
  @Override
  public void changeUpdatedAt(final String noteId, final long timestamp, final int excluded) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfChangeUpdatedAt.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, excluded);
    _argIndex = 3;
    if (noteId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfChangeUpdatedAt.release(_stmt);
    }
  }

  /**
   * Stamps the same updated_at on every note in the list with one UPDATE. The statement is
   * compiled on each call rather than shared, because the number of placeholders depends on the
   * list size.
   */
  @Override
  public void changeUpdatedAt(final List<String> ids, final long updatedAt) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // With ids [x, y] the SQL reads UPDATE note SET updated_at = ? WHERE id in (?,?), with
    // updatedAt as parameter 1 and the ids as 2 and 3.
    _stringBuilder.append("UPDATE note SET updated_at = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updatedAt);
    // Ids start at parameter 2 because parameter 1 is taken by updatedAt.
    _argIndex = 2;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Like the list form above but also sets rtask_excluded on every listed note, all in one
   * statement and one transaction.
   */
  @Override
  public void changeUpdatedAt(final List<String> ids, final long updatedAt, final int excluded) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE note SET updated_at = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", rtask_excluded = ");
    _stringBuilder.append("?");
    // With ids [x, y] the SQL reads UPDATE note SET updated_at = ?, rtask_excluded = ? WHERE id in
    // (?,?), so the ids are parameters 3 and 4.
    _stringBuilder.append(" WHERE id in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, excluded);
    // Ids start at parameter 3 because updatedAt and excluded take parameters 1 and 2.
    _argIndex = 3;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
