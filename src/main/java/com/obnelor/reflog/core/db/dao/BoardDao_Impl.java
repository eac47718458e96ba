/*
 * Reads and writes board lists and the rows that place notes and repeating tasks on them, all
 * through the one RoomDatabase held in __db. Whole-entity writes go through adapter objects built
 * once in the constructor; each pairs a SQL statement with a binder that fills its placeholders
 * from the entity's getters. Ad hoc reads go through __queryList, which binds an argument array
 * and maps each cursor row with a function, and __queryFirst and __queryInt narrow its result.
 * Single UPDATE or DELETE statements go through __executeUpdateDelete. Every DAO method first
 * asserts it is not inside a suspending transaction, and every write runs in a transaction.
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

import com.obnelor.reflog.core.db.entity.BoardDraftStatus;
import com.obnelor.reflog.core.db.entity.BoardList;
import com.obnelor.reflog.core.db.entity.BoardListCount;
import com.obnelor.reflog.core.db.entity.BoardListId;
import com.obnelor.reflog.core.db.entity.BoardListNote;
import com.obnelor.reflog.core.db.entity.BoardListOrder;
import com.obnelor.reflog.core.db.entity.BoardListRepeatingTask;
import com.obnelor.reflog.core.db.entity.BoardOrder;
import com.obnelor.reflog.core.db.entity.Note;
import com.obnelor.reflog.core.db.entity.PushedBoardList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Room DAO implementation for board lists and the tables that place notes (`board_list_note`, with
 * an order inside the list) and repeating tasks (`board_list_rtask`) on them. `trashList` is a
 * soft delete; the "drafts" of a list are its notes that are not done, as in NoteDao.
 */
public final class BoardDao_Impl implements BoardDao {
  /**
   * Every statement here compiles against this database, and every transaction opens on it.
   */
  private final RoomDatabase __db;

  /**
   * Because of INSERT OR REPLACE, inserting a list whose id already exists replaces that row
   * instead of failing; inserting list "a" twice leaves one row holding the second call's values.
   */
  private final EntityInsertionAdapter<BoardList> __insertionAdapterOfBoardList;

  /**
   * Rewrites every column of the row matched by id; with OR REPLACE, new values that collide with
   * another row's unique constraint make SQLite delete that other row.
   */
  private final EntityDeletionOrUpdateAdapter<BoardList> __updateAdapterOfBoardList;

  /**
   * Touches only `id`, `server_id`, `updated_at` and `synced_at`.
   */
  private final EntityDeletionOrUpdateAdapter<PushedBoardList> __updateAdapterOfPushedBoardListAsBoardList;

  /**
   * Writes note placements; list_order is taken from the item's getOrder.
   */
  private final EntityInsertionAdapter<BoardListNote> __insertionAdapterOfBoardListNote;

  /**
   * Matches on list id and note id only, so the list_order of the item passed in plays no part in
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<BoardListNote> __deletionAdapterOfBoardListNote;

  /**
   * Writes repeating-task placements, which carry no order, unlike note placements.
   */
  private final EntityInsertionAdapter<BoardListRepeatingTask> __insertionAdapterOfBoardListRepeatingTask;

  private final EntityDeletionOrUpdateAdapter<BoardListRepeatingTask> __deletionAdapterOfBoardListRepeatingTask;

  /**
   * Only builds the adapters; no SQL runs until a method uses one of them.
   */
  public BoardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBoardList = new EntityInsertionAdapter<BoardList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `board_list` (`id`,`server_id`,`board_id`,`title`,`color`,`sort_order`,`board_order`,`created_at`,`updated_at`,`is_deleted`,`archived`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BoardList value) {
        // The array must follow the column list of createQuery position by position: getOrder
        // fills board_order, and isDeleted and isArchived fill is_deleted and archived. A new
        // column has to be added to the string and to this array at the same index.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getBoardId(), value.getTitle(), value.getColor(), value.getSortOrder(), value.getOrder(), value.getCreatedAt(), value.getUpdatedAt(), value.isDeleted(), value.isArchived(), value.getSyncedAt()});
      }
    };
    this.__updateAdapterOfBoardList = new EntityDeletionOrUpdateAdapter<BoardList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `board_list` SET `id` = ?,`server_id` = ?,`board_id` = ?,`title` = ?,`color` = ?,`sort_order` = ?,`board_order` = ?,`created_at` = ?,`updated_at` = ?,`is_deleted` = ?,`archived` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BoardList value) {
        // The trailing getId binds the WHERE, so the row is found by the same id that is also
        // written into `id`, leaving it unchanged.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getBoardId(), value.getTitle(), value.getColor(), value.getSortOrder(), value.getOrder(), value.getCreatedAt(), value.getUpdatedAt(), value.isDeleted(), value.isArchived(), value.getSyncedAt(), value.getId()});
      }
    };
    // OR ABORT makes a constraint conflict fail the statement instead of replacing another row.
    this.__updateAdapterOfPushedBoardListAsBoardList = new EntityDeletionOrUpdateAdapter<PushedBoardList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `board_list` SET `id` = ?,`server_id` = ?,`updated_at` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushedBoardList value) {
        // Four values for the SET columns, then the id again for the WHERE.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getUpdatedAt(), value.getSyncedAt(), value.getId()});
      }
    };
    this.__insertionAdapterOfBoardListNote = new EntityInsertionAdapter<BoardListNote>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `board_list_note` (`note_id`,`board_list_id`,`list_order`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BoardListNote value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getNoteId(), value.getBoardListId(), value.getOrder()});
      }
    };
    this.__deletionAdapterOfBoardListNote = new EntityDeletionOrUpdateAdapter<BoardListNote>(__db) {
      @Override
      public String createQuery() {
        // The WHERE takes the list id first and the note id second, the reverse of the insert's
        // column order, and the binder below follows it.
        return "DELETE FROM `board_list_note` WHERE `board_list_id` = ? AND `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BoardListNote value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getBoardListId(), value.getNoteId()});
      }
    };
    this.__insertionAdapterOfBoardListRepeatingTask = new EntityInsertionAdapter<BoardListRepeatingTask>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `board_list_rtask` (`rtask_id`,`board_list_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BoardListRepeatingTask value) {
        // The task id comes first here, matching the column order rtask_id, board_list_id.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getRepeatingTaskId(), value.getBoardListId()});
      }
    };
    this.__deletionAdapterOfBoardListRepeatingTask = new EntityDeletionOrUpdateAdapter<BoardListRepeatingTask>(__db) {
      @Override
      public String createQuery() {
        // As with notes, the list id is bound first and the task id second, to match this WHERE.
        return "DELETE FROM `board_list_rtask` WHERE `board_list_id` = ? AND `rtask_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BoardListRepeatingTask value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getBoardListId(), value.getRepeatingTaskId()});
      }
    };
  }

  /**
   * Every column binds as a plain value, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertList(final BoardList list) {
    // Throws when called inside a suspending transaction, before any work is done.
    __db.assertNotSuspendingTransaction();
    // Returns the SQLite rowid of the inserted row, not the string id of the list.
    return __db.runInTransaction(() -> __insertionAdapterOfBoardList.insertAndReturnId(list));
  }

  /**
   * Every list that is not deleted, archived ones included (callers filter those), in board
   * order.
   */
  @Override
  public List<BoardList> getActiveLists() {
    // Yields an empty list when no list remains, never null.
    return __queryList("SELECT * FROM board_list WHERE is_deleted = 0 ORDER BY board_order ASC", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityBoardList);
  }

  /**
   * No `is_deleted` filter: a trashed list is still found by its id.
   */
  @Override
  public BoardList getList(final String id) {
    return __queryFirst("SELECT * FROM board_list WHERE id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBoardList);
  }

  @Override
  public BoardList getListWithServerId(final int id) {
    // Null when no list carries this server id.
    return __queryFirst("SELECT * FROM board_list WHERE server_id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBoardList);
  }

  @Override
  public List<BoardList> getListsWithServerIds(final List<Integer> ids) {
    // Binds the ids in list order, one per placeholder: ids [4, 7] give "... IN (?,?)" bound to 4
    // and 7.
    return __queryList(__inClause("SELECT * FROM board_list WHERE server_id IN (", ids, ")"), ids.toArray(), this::__entityCursorConverter_comObnelorReflogCoreDbEntityBoardList);
  }

  @Override
  public List<BoardList> search(final String query) {
    // The query is wrapped in % on both sides inside SQL, so % or _ typed by the user also act as
    // wildcards; SQLite's LIKE ignores ASCII case, so "pla" matches "Plans".
    return __queryList("SELECT * FROM board_list WHERE title LIKE '%' || ? || '%' AND is_deleted = 0", new Object[] {query}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityBoardList);
  }

  /**
   * Soft delete: the row stays with `is_deleted` set and a new `updated_at`.
   */
  @Override
  public int trashList(final String id, final long updatedAt) {
    // Returns 1 when the id exists and 0 otherwise; the list's note and repeating-task placements
    // are left in place.
    return __executeUpdateDelete("UPDATE board_list SET is_deleted = 1, updated_at = ? WHERE id = ?", updatedAt, id);
  }

  @Override
  public int deleteList(final String id) {
    // Removes the row for good; its placements stay until a cleanup query reports them.
    return __executeUpdateDelete("DELETE FROM board_list WHERE id = ?", id);
  }

  @Override
  public int getActiveListsCount() {
    // COUNT always yields one row, so 0 here means no active list rather than an empty result.
    return __queryInt("SELECT COUNT(id) FROM board_list WHERE is_deleted = 0");
  }

  /**
   * Pushed, then changed after the last sync. Deleted lists are included so the deletion syncs.
   */
  @Override
  public List<BoardList> getUnsyncedLists() {
    // A NULL synced_at makes the comparison NULL, so such a list is left out; with updated_at 200
    // and synced_at 150 the list is returned.
    return __queryList("SELECT * FROM board_list WHERE server_id IS NOT NULL AND updated_at > synced_at", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityBoardList);
  }

  @Override
  public List<BoardList> getUnpushedLists() {
    // A list created and then trashed before it ever got a server id is not returned.
    return __queryList("SELECT * FROM board_list WHERE server_id IS NULL AND is_deleted = 0", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityBoardList);
  }

  @Override
  public List<BoardListId> getAllListIds() {
    // Reads by position: 0 is the id, 1 the server id (null when unset), 2 is_deleted as an int.
    return __queryList("SELECT id, server_id, is_deleted FROM board_list", new Object[0], _c -> new BoardListId(_c.getString(0), _c.isNull(1) ? null : _c.getInt(1), _c.getInt(2)));
  }

  @Override
  public int updateList(final BoardList list) {
    __db.assertNotSuspendingTransaction();
    // Returns the number of rows updated, 0 when no row has the list's id.
    return __db.runInTransaction(() -> __updateAdapterOfBoardList.handle(list));
  }

  @Override
  public int updatePushedLists(final List<PushedBoardList> lists) {
    __db.assertNotSuspendingTransaction();
    // Adds up the rows updated over all lists; one transaction holds them all, so an exception on
    // one list rolls back the others.
    return __db.runInTransaction(() -> __updateAdapterOfPushedBoardListAsBoardList.handleMultiple(lists));
  }

  /**
   * Runs the caller's statement and returns column 0 of its first row, or 0 when it yields none.
   */
  @Override
  public int rawQuery(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Runs the caller's query as given, with no transaction around it.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // A COUNT query yields one row; a query with no rows also gives 0, so the two cases look the
      // same to the caller.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<Long> insertBoardListNotes(final List<BoardListNote> items) {
    __db.assertNotSuspendingTransaction();
    // One rowid per item, in the order the items were given.
    return __db.runInTransaction(() -> __insertionAdapterOfBoardListNote.insertAndReturnIdsList(items));
  }

  @Override
  public void deleteBoardListNoteMappings(final List<BoardListNote> items) {
    __db.assertNotSuspendingTransaction();
    // Each item is removed by its list and note id; an item that matches no row is simply passed
    // over.
    __db.runInTransaction(() -> __deletionAdapterOfBoardListNote.handleMultiple(items));
  }

  /**
   * Placements whose note or list no longer exists.
   */
  @Override
  public List<BoardListNote> cleanupBoardListNoteMapping() {
    // Only reports the stray rows; removing them takes a separate call such as
    // deleteBoardListNoteMappings.
    return __queryList("SELECT note_id, board_list_id, list_order FROM board_list_note WHERE note_id NOT IN (SELECT id FROM note) OR board_list_id NOT IN (SELECT id FROM board_list)", new Object[0], BoardDao_Impl::__boardListNote);
  }

  @Override
  public long insertBoardListNote(final BoardListNote item) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __insertionAdapterOfBoardListNote.insertAndReturnId(item));
  }

  @Override
  public List<BoardListNote> boardListNotesForNote(final String id) {
    // No ORDER BY, so the order of the placements is not fixed.
    return __queryList("SELECT note_id, board_list_id, list_order FROM board_list_note WHERE note_id = ?", new Object[] {id}, BoardDao_Impl::__boardListNote);
  }

  @Override
  public List<BoardListNote> boardListNotesForNotes(final List<String> ids) {
    // ids ["n1", "n2"] give "... IN (?,?)" bound in that order.
    return __queryList(__inClause("SELECT note_id, board_list_id, list_order FROM board_list_note WHERE note_id IN (", ids, ")"), ids.toArray(), BoardDao_Impl::__boardListNote);
  }

  @Override
  public void deleteBoardListNotesForList(final String id) {
    // Removes every note placement on the list; the notes themselves stay.
    __executeUpdateDelete("DELETE FROM board_list_note WHERE board_list_id = ?", id);
  }

  @Override
  public int deleteBoardListNotesForNote(final String id) {
    // Returns how many lists the note was taken off.
    return __executeUpdateDelete("DELETE FROM board_list_note WHERE note_id = ?", id);
  }

  @Override
  public int deleteBoardListNotesForNotes(final List<String> ids) {
    // Returns the total of placements removed across all the given notes.
    return __executeUpdateDelete(__inClause("DELETE FROM board_list_note WHERE note_id IN (", ids, ")"), ids.toArray());
  }

  /**
   * The lowest order in the list, or null when the list holds no note.
   */
  @Override
  public Integer minOrderForList(final String listId) {
    // MIN over no rows still yields one row holding NULL, so null comes from that NULL value, not
    // from an empty result.
    return __queryFirst("SELECT MIN(list_order) FROM board_list_note WHERE board_list_id = ?", new Object[] {listId}, _c -> _c.isNull(0) ? null : _c.getInt(0));
  }

  @Override
  public List<Note> getDraftsForList(final String listId) {
    // task_status 0 marks a note as not done; the Note converter finds the columns of note.* by
    // name.
    return __queryList("SELECT note.* FROM note INNER JOIN board_list_note ON note.id = board_list_note.note_id WHERE board_list_note.board_list_id = ? AND note.task_status = 0 AND note.is_deleted = 0", new Object[] {listId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityNote);
  }

  /**
   * The lowest and highest note order of each list that holds notes.
   */
  @Override
  public List<BoardListOrder> boardListOrders() {
    // A list with no notes forms no group, so it is absent from the result.
    return __queryList("SELECT board_list_id, MIN(list_order), MAX(list_order) FROM board_list_note GROUP BY board_list_id", new Object[0], BoardDao_Impl::__boardListOrder);
  }

  /**
   * The lowest and highest board order over the lists not deleted; both null when there is none.
   */
  @Override
  public BoardOrder boardOrder() {
    // The aggregate always yields one row, so the BoardOrder itself is never null; only its fields
    // can be.
    return __queryFirst("SELECT MIN(board_order), MAX(board_order) FROM board_list WHERE is_deleted = 0", new Object[0], _c -> new BoardOrder(_c.isNull(0) ? null : _c.getFloat(0), _c.isNull(1) ? null : _c.getFloat(1)));
  }

  @Override
  public BoardListOrder boardListOrderForList(final String listId) {
    // Unlike minOrderForList, GROUP BY makes a list with no notes yield no row, so this returns
    // null for it.
    return __queryFirst("SELECT board_list_id, MIN(list_order), MAX(list_order) FROM board_list_note WHERE board_list_id = ? GROUP BY board_list_id", new Object[] {listId}, BoardDao_Impl::__boardListOrder);
  }

  @Override
  public long insertBoardListRepeatingTaskMapping(final BoardListRepeatingTask item) {
    __db.assertNotSuspendingTransaction();
    // Returns the rowid of the placement written.
    return __db.runInTransaction(() -> __insertionAdapterOfBoardListRepeatingTask.insertAndReturnId(item));
  }

  @Override
  public List<Long> insertBoardListRepeatingTaskMappings(final List<BoardListRepeatingTask> items) {
    __db.assertNotSuspendingTransaction();
    // One rowid per item, all written in one transaction.
    return __db.runInTransaction(() -> __insertionAdapterOfBoardListRepeatingTask.insertAndReturnIdsList(items));
  }

  @Override
  public void deleteBoardListRepeatingTaskMappings(final List<BoardListRepeatingTask> items) {
    __db.assertNotSuspendingTransaction();
    // Each item is removed by its list and task id.
    __db.runInTransaction(() -> __deletionAdapterOfBoardListRepeatingTask.handleMultiple(items));
  }

  /**
   * Placements whose repeating task or list no longer exists.
   */
  @Override
  public List<BoardListRepeatingTask> cleanupBoardListRepeatingTaskMapping() {
    // Reports only; the rows are removed through deleteBoardListRepeatingTaskMappings or similar
    // calls.
    return __queryList("SELECT rtask_id, board_list_id FROM board_list_rtask WHERE rtask_id NOT IN (SELECT id FROM repeating_task) OR board_list_id NOT IN (SELECT id FROM board_list)", new Object[0], BoardDao_Impl::__boardListRepeatingTask);
  }

  @Override
  public int countRepeatingTasksForList(final String listId) {
    // The inner join drops placements whose task row is missing, and the filter drops tasks marked
    // deleted, so neither is counted.
    return __queryInt("SELECT COUNT(board_list_rtask.rtask_id) FROM board_list_rtask INNER JOIN repeating_task ON repeating_task.id = board_list_rtask.rtask_id WHERE board_list_rtask.board_list_id = ? AND repeating_task.is_deleted = 0", listId);
  }

  @Override
  public int deleteBoardListMappingForRepeatingTask(final String id) {
    // Takes the task off every list; returns how many placements went.
    return __executeUpdateDelete("DELETE FROM board_list_rtask WHERE rtask_id = ?", id);
  }

  @Override
  public List<BoardListRepeatingTask> boardListMappingsForRepeatingTask(final String id) {
    // Every list the task is placed on, in no fixed order.
    return __queryList("SELECT rtask_id, board_list_id FROM board_list_rtask WHERE rtask_id = ?", new Object[] {id}, BoardDao_Impl::__boardListRepeatingTask);
  }

  @Override
  public List<BoardListRepeatingTask> boardListMappingsForRepeatingTasks(final List<String> ids) {
    // Same IN binding as the note form: one placeholder per id, in list order.
    return __queryList(__inClause("SELECT rtask_id, board_list_id FROM board_list_rtask WHERE rtask_id IN (", ids, ")"), ids.toArray(), BoardDao_Impl::__boardListRepeatingTask);
  }

  @Override
  public void deleteBoardListRepeatingTaskForList(final String id) {
    // Removes all task placements of the list; the tasks themselves stay.
    __executeUpdateDelete("DELETE FROM board_list_rtask WHERE board_list_id = ?", id);
  }

  @Override
  public List<BoardListRepeatingTask> boardListRTaskMappingsForBoardList(final String id) {
    // Every task placement on the list, including tasks marked deleted.
    return __queryList("SELECT rtask_id, board_list_id FROM board_list_rtask WHERE board_list_id = ?", new Object[] {id}, BoardDao_Impl::__boardListRepeatingTask);
  }

  /**
   * One row per repeating task placed on a list (the task not deleted): the list id and a count of
   * 1, which the caller adds up per list.
   */
  @Override
  public List<BoardListCount> repeatingTaskCountInLists() {
    // Placements whose task row is missing drop out of the join, as in countRepeatingTasksForList.
    return __queryList("SELECT board_list_rtask.board_list_id, 1 FROM board_list_rtask INNER JOIN repeating_task ON repeating_task.id = board_list_rtask.rtask_id WHERE repeating_task.is_deleted = 0", new Object[0], BoardDao_Impl::__boardListCount);
  }

  @Override
  public List<BoardDraftStatus> getAllDraftsStatus() {
    // Takes notes done and not done alike; a note placed on two lists yields two rows.
    return __queryList("SELECT note.id, board_list_note.board_list_id, note.note_type, note.task_status, note.start_date FROM note INNER JOIN board_list_note ON note.id = board_list_note.note_id WHERE note.is_deleted = 0", new Object[0], BoardDao_Impl::__boardDraftStatus);
  }

  /**
   * Type, status and date of every note, not deleted, placed on one of the lists.
   */
  @Override
  public List<BoardDraftStatus> getAllDraftsStatusForLists(final List<String> listIds) {
    // listIds ["a", "b"] give "... IN (?,?)" with "a" then "b".
    return __queryList(__inClause("SELECT note.id, board_list_note.board_list_id, note.note_type, note.task_status, note.start_date FROM note INNER JOIN board_list_note ON note.id = board_list_note.note_id WHERE note.is_deleted = 0 AND board_list_note.board_list_id IN (", listIds, ")"), listIds.toArray(), BoardDao_Impl::__boardDraftStatus);
  }

  /**
   * The number of drafts (notes not done and not deleted) on each list that has any.
   */
  @Override
  public List<BoardListCount> draftsCountInLists() {
    // A note placed on two lists counts once in each; a list whose notes are all done has no row.
    return __queryList("SELECT board_list_note.board_list_id, COUNT(note.id) FROM note INNER JOIN board_list_note ON note.id = board_list_note.note_id WHERE note.task_status = 0 AND note.is_deleted = 0 GROUP BY board_list_note.board_list_id", new Object[0], BoardDao_Impl::__boardListCount);
  }

  @Override
  public void updateListOrder(final String id, final float order, final long updatedAt) {
    // Changes only this list's board_order and updated_at; since lists sort by this float, 1.5
    // puts a list between neighbours at 1.0 and 2.0 without touching them.
    __executeUpdateDelete("UPDATE board_list SET board_order = ?, updated_at = ? WHERE id = ?", order, updatedAt, id);
  }

  private static BoardListNote __boardListNote(final Cursor cursor) {
    // Positions follow the SELECT: 0 note_id, 1 board_list_id, 2 list_order read as a float;
    // reordering a SELECT column breaks this mapper.
    return new BoardListNote(cursor.getString(0), cursor.getString(1), cursor.getFloat(2));
  }

  private static BoardListRepeatingTask __boardListRepeatingTask(final Cursor cursor) {
    // Position 0 is rtask_id and 1 is board_list_id, as in every query that uses this mapper.
    return new BoardListRepeatingTask(cursor.getString(0), cursor.getString(1));
  }

  private static BoardListOrder __boardListOrder(final Cursor cursor) {
    // Positions 1 and 2 are MIN and MAX of list_order, each null when the aggregate is NULL.
    return new BoardListOrder(cursor.getString(0), cursor.isNull(1) ? null : cursor.getFloat(1), cursor.isNull(2) ? null : cursor.getFloat(2));
  }

  private static BoardListCount __boardListCount(final Cursor cursor) {
    // Column 1 is either a COUNT or the constant 1, depending on the query.
    return new BoardListCount(cursor.getString(0), cursor.getInt(1));
  }

  private static BoardDraftStatus __boardDraftStatus(final Cursor cursor) {
    // Positions: note id, list id, note_type, task_status, then start_date, which is null when
    // unset.
    return new BoardDraftStatus(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.isNull(4) ? null : cursor.getInt(4));
  }

  /**
   * Finds each column by name, and getColumnIndexOrThrow throws when one is missing, so a query
   * using this mapper must select every board_list column, as SELECT * does.
   */
  private BoardList __entityCursorConverter_comObnelorReflogCoreDbEntityBoardList(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
    final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(cursor, "board_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
    final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(cursor, "sort_order");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "board_order");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
    final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(cursor, "archived");
    final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "synced_at");
    final String _tmpId = cursor.getString(_cursorIndexOfId);
    // Checked with isNull first, so a missing server id becomes null rather than a number.
    final Integer _tmpServerId = cursor.isNull(_cursorIndexOfServerId) ? null : cursor.getInt(_cursorIndexOfServerId);
    final String _tmpBoardId = cursor.getString(_cursorIndexOfBoardId);
    final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    final String _tmpColor = cursor.isNull(_cursorIndexOfColor) ? null : cursor.getString(_cursorIndexOfColor);
    final int _tmpSortOrder = cursor.getInt(_cursorIndexOfSortOrder);
    final float _tmpOrder = cursor.getFloat(_cursorIndexOfOrder);
    final long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    final long _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    final int _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    final int _tmpIsArchived = cursor.getInt(_cursorIndexOfIsArchived);
    // synced_at is read as a Double and stays null for a list never synced.
    final Double _tmpSyncedAt = cursor.isNull(_cursorIndexOfSyncedAt) ? null : cursor.getDouble(_cursorIndexOfSyncedAt);
    return new BoardList(_tmpId,_tmpServerId,_tmpBoardId,_tmpTitle,_tmpColor,_tmpSortOrder,_tmpOrder,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpIsArchived,_tmpSyncedAt);
  }

  /**
   * Used by getDraftsForList, whose note.* supplies these column names.
   */
  private Note __entityCursorConverter_comObnelorReflogCoreDbEntityNote(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(cursor, "start_date");
    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
    final int _cursorIndexOfFloatingTimezone = CursorUtil.getColumnIndexOrThrow(cursor, "floating_timezone");
    final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(cursor, "duration_seconds");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(cursor, "completed_at");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "note_type");
    final int _cursorIndexOfTaskStatus = CursorUtil.getColumnIndexOrThrow(cursor, "task_status");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
    final int _cursorIndexOfAutoGenerated = CursorUtil.getColumnIndexOrThrow(cursor, "auto_generated");
    final int _cursorIndexOfRepeatingTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "rtask_id");
    final int _cursorIndexOfRepeatingTaskExcluded = CursorUtil.getColumnIndexOrThrow(cursor, "rtask_excluded");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
    final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "synced_at");
    final int _cursorIndexOfUnplannedOrder = CursorUtil.getColumnIndexOrThrow(cursor, "u_order");
    final int _cursorIndexOfTimelineOrder = CursorUtil.getColumnIndexOrThrow(cursor, "tl_order");
    final String _tmpId = cursor.getString(_cursorIndexOfId);
    final Integer _tmpServerId = cursor.isNull(_cursorIndexOfServerId) ? null : cursor.getInt(_cursorIndexOfServerId);
    final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    final String _tmpDescription = cursor.getString(_cursorIndexOfDescription);
    // The nullable columns are each checked with isNull so they map to null; the others are read
    // straight.
    final Long _tmpStartDate = cursor.isNull(_cursorIndexOfStartDate) ? null : cursor.getLong(_cursorIndexOfStartDate);
    final Integer _tmpStartTime = cursor.isNull(_cursorIndexOfStartTime) ? null : cursor.getInt(_cursorIndexOfStartTime);
    final Long _tmpTimestamp = cursor.isNull(_cursorIndexOfTimestamp) ? null : cursor.getLong(_cursorIndexOfTimestamp);
    final int _tmpFloatingTimezone = cursor.getInt(_cursorIndexOfFloatingTimezone);
    final Integer _tmpDurationSeconds = cursor.isNull(_cursorIndexOfDurationSeconds) ? null : cursor.getInt(_cursorIndexOfDurationSeconds);
    final long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    final long _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    final Long _tmpCompletedAt = cursor.isNull(_cursorIndexOfCompletedAt) ? null : cursor.getLong(_cursorIndexOfCompletedAt);
    final int _tmpType = cursor.getInt(_cursorIndexOfType);
    final int _tmpTaskStatus = cursor.getInt(_cursorIndexOfTaskStatus);
    final int _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
    final int _tmpAutoGenerated = cursor.getInt(_cursorIndexOfAutoGenerated);
    final String _tmpRepeatingTaskId = cursor.isNull(_cursorIndexOfRepeatingTaskId) ? null : cursor.getString(_cursorIndexOfRepeatingTaskId);
    final int _tmpRepeatingTaskExcluded = cursor.getInt(_cursorIndexOfRepeatingTaskExcluded);
    final int _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    final Double _tmpSyncedAt = cursor.isNull(_cursorIndexOfSyncedAt) ? null : cursor.getDouble(_cursorIndexOfSyncedAt);
    final Float _tmpUnplannedOrder = cursor.isNull(_cursorIndexOfUnplannedOrder) ? null : cursor.getFloat(_cursorIndexOfUnplannedOrder);
    final Float _tmpTimelineOrder = cursor.isNull(_cursorIndexOfTimelineOrder) ? null : cursor.getFloat(_cursorIndexOfTimelineOrder);
    return new Note(_tmpId,_tmpServerId,_tmpTitle,_tmpDescription,_tmpStartDate,_tmpStartTime,_tmpTimestamp,_tmpFloatingTimezone,_tmpDurationSeconds,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpType,_tmpTaskStatus,_tmpPriority,_tmpAutoGenerated,_tmpRepeatingTaskId,_tmpRepeatingTaskExcluded,_tmpIsDeleted,_tmpSyncedAt,_tmpUnplannedOrder,_tmpTimelineOrder);
  }

  /**
   * Runs a read with its arguments bound in order and maps every row. The cursor is closed even
   * when a row fails to map.
   */
  private <T> List<T> __queryList(final String _sql, final Object[] _args, final Function<Cursor, T> _row) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, new SimpleSQLiteQuery(_sql, _args), false, null);
    try {
      // getCount gives the list its final size up front.
      final List<T> _result = new ArrayList<T>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The mapper reads the current row only and must not move the cursor, or rows would be
        // skipped.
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
    // Callers add LIMIT 1 where they can; without it every row would be mapped and all but the
    // first thrown away.
    final List<T> _result = __queryList(_sql, _args, _row);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Column 0 of the first row as an int, or 0 when the query yields no rows.
   */
  private int __queryInt(final String _sql, final Object... _args) {
    // A COUNT with no match yields one row holding 0, so the result is 0 either way.
    final Integer _result = __queryFirst(_sql, _args, _c -> _c.getInt(0));
    return _result == null ? 0 : _result;
  }

  /**
   * Runs one UPDATE or DELETE inside a transaction and returns the number of rows it changed.
   */
  private int __executeUpdateDelete(final String _sql, final Object... _args) {
    __db.assertNotSuspendingTransaction();
    // The statement is compiled and bound before the transaction opens.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    SimpleSQLiteQuery.bind(_stmt, _args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // If executeUpdateDelete throws, this line is skipped and endTransaction below rolls the
      // change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, so the transaction never stays open after an exception.
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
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
    Collections.addAll(_args, _more);
    return _args.toArray();
  }
}
