/*
 * Stores checklists and their items, links a checklist to notes, bookmarks and repeating tasks
 * through three link tables, and reports item counts and completion times. Writes of whole objects
 * go through adapters built in the constructor and run inside runInTransaction. Reads, link
 * removals, and soft or hard deletes are SQL strings passed to the private helpers, which bind
 * arguments by position and close their cursors. Two converters look up checklist and item columns
 * by name, while link and count reads map columns by position through lambdas or small static
 * mappers. The pushed-row adapters write back only ids, server ids and timestamps, leaving titles,
 * status and order alone.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obnelor.reflog.core.db.entity.BookmarkChecklist;
import com.obnelor.reflog.core.db.entity.Checklist;
import com.obnelor.reflog.core.db.entity.ChecklistIds;
import com.obnelor.reflog.core.db.entity.ChecklistItem;
import com.obnelor.reflog.core.db.entity.ChecklistMetadataEntity;
import com.obnelor.reflog.core.db.entity.NoteChecklist;
import com.obnelor.reflog.core.db.entity.PushedChecklist;
import com.obnelor.reflog.core.db.entity.PushedChecklistItem;
import com.obnelor.reflog.core.db.entity.RepeatingTaskChecklist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Room DAO implementation for checklists, their items (status 1 is done) and the links that attach
 * a checklist to a note, bookmark or repeating task. Checklists and items carry a `deleted` flag:
 * trashed rows stay for sync, and the item reads for display keep only `deleted = 0`.
 */
public final class ChecklistDao_Impl extends ChecklistDao {
  /**
   * The one handle that every adapter, transaction and helper query in this class uses.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE on checklist: a row that conflicts with the new one is deleted and the new
   * one is stored.
   */
  private final EntityInsertionAdapter<Checklist> __insertionAdapterOfChecklist;

  /**
   * UPDATE OR REPLACE over every checklist column, matched by id. An id that is not stored changes
   * nothing.
   */
  private final EntityDeletionOrUpdateAdapter<Checklist> __updateAdapterOfChecklist;

  /**
   * INSERT OR REPLACE on checklist_item. insertItems uses it for a whole list in one transaction.
   */
  private final EntityInsertionAdapter<ChecklistItem> __insertionAdapterOfChecklistItem;

  /**
   * UPDATE OR REPLACE over every item column, matched by id. Used by updateItem and updateItems.
   */
  private final EntityDeletionOrUpdateAdapter<ChecklistItem> __updateAdapterOfChecklistItem;

  /**
   * The three link insert adapters use INSERT OR REPLACE, so a link that conflicts with a stored
   * one replaces it instead of failing.
   */
  private final EntityInsertionAdapter<NoteChecklist> __insertionAdapterOfNoteChecklist;

  private final EntityInsertionAdapter<BookmarkChecklist> __insertionAdapterOfBookmarkChecklist;

  private final EntityInsertionAdapter<RepeatingTaskChecklist> __insertionAdapterOfRepeatingTaskChecklist;

  /**
   * The three link deletion adapters match a link by both its checklist id and its owner id, so
   * only that exact pair is removed.
   */
  private final EntityDeletionOrUpdateAdapter<NoteChecklist> __deletionAdapterOfNoteChecklist;

  private final EntityDeletionOrUpdateAdapter<BookmarkChecklist> __deletionAdapterOfBookmarkChecklist;

  private final EntityDeletionOrUpdateAdapter<RepeatingTaskChecklist> __deletionAdapterOfRepeatingTaskChecklist;

  /**
   * Touches only `id`, `server_id`, `updated_at` and `synced_at` of the checklist.
   */
  private final EntityDeletionOrUpdateAdapter<PushedChecklist> __updateAdapterOfPushedChecklistAsChecklist;

  /**
   * Touches only `id`, `server_id`, `checklist_id`, `updated_at` and `synced_at` of the item.
   */
  private final EntityDeletionOrUpdateAdapter<PushedChecklistItem> __updateAdapterOfPushedChecklistItemAsChecklistItem;

  public ChecklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChecklist = new EntityInsertionAdapter<Checklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `checklist` (`id`,`server_id`,`title`,`created_at`,`updated_at`,`synced_at`,`deleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checklist value) {
        // Values follow the column list; getDeleted() fills the `deleted` column.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getTitle(), value.getCreatedAt(), value.getUpdatedAt(), value.getSyncedAt(), value.getDeleted()});
      }
    };
    this.__updateAdapterOfChecklist = new EntityDeletionOrUpdateAdapter<Checklist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `checklist` SET `id` = ?,`server_id` = ?,`title` = ?,`created_at` = ?,`updated_at` = ?,`synced_at` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checklist value) {
        // The seven columns, then the id again for the WHERE, so the row keeps its id.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getTitle(), value.getCreatedAt(), value.getUpdatedAt(), value.getSyncedAt(), value.getDeleted(), value.getId()});
      }
    };
    this.__insertionAdapterOfChecklistItem = new EntityInsertionAdapter<ChecklistItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `checklist_item` (`id`,`server_id`,`checklist_id`,`title`,`status`,`created_at`,`updated_at`,`completed_at`,`list_order`,`deleted`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistItem value) {
        // getListId() fills the checklist_id column and getOrder() fills list_order. The array
        // order must follow the column list, because bind fills placeholder i+1 from element i.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getListId(), value.getTitle(), value.getStatus(), value.getCreatedAt(), value.getUpdatedAt(), value.getCompletedAt(), value.getOrder(), value.getDeleted(), value.getSyncedAt()});
      }
    };
    this.__updateAdapterOfChecklistItem = new EntityDeletionOrUpdateAdapter<ChecklistItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `checklist_item` SET `id` = ?,`server_id` = ?,`checklist_id` = ?,`title` = ?,`status` = ?,`created_at` = ?,`updated_at` = ?,`completed_at` = ?,`list_order` = ?,`deleted` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistItem value) {
        // The same eleven values as the insert, plus the id again for the WHERE.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getListId(), value.getTitle(), value.getStatus(), value.getCreatedAt(), value.getUpdatedAt(), value.getCompletedAt(), value.getOrder(), value.getDeleted(), value.getSyncedAt(), value.getId()});
      }
    };
    this.__insertionAdapterOfNoteChecklist = new EntityInsertionAdapter<NoteChecklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `note_checklist` (`checklist_id`,`note_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteChecklist value) {
        // Checklist id first, then note id, which matches the column order.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getChecklistId(), value.getNoteId()});
      }
    };
    this.__insertionAdapterOfBookmarkChecklist = new EntityInsertionAdapter<BookmarkChecklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bookmark_checklist` (`checklist_id`,`bookmark_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkChecklist value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getChecklistId(), value.getBookmarkId()});
      }
    };
    this.__insertionAdapterOfRepeatingTaskChecklist = new EntityInsertionAdapter<RepeatingTaskChecklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `repeating_task_checklist` (`checklist_id`,`rtask_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTaskChecklist value) {
        // getTaskId() fills the rtask_id column.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getChecklistId(), value.getTaskId()});
      }
    };
    this.__deletionAdapterOfNoteChecklist = new EntityDeletionOrUpdateAdapter<NoteChecklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `note_checklist` WHERE `checklist_id` = ? AND `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteChecklist value) {
        // Both values go into the WHERE: the checklist id first, then the note id.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getChecklistId(), value.getNoteId()});
      }
    };
    this.__deletionAdapterOfBookmarkChecklist = new EntityDeletionOrUpdateAdapter<BookmarkChecklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bookmark_checklist` WHERE `checklist_id` = ? AND `bookmark_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkChecklist value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getChecklistId(), value.getBookmarkId()});
      }
    };
    this.__deletionAdapterOfRepeatingTaskChecklist = new EntityDeletionOrUpdateAdapter<RepeatingTaskChecklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `repeating_task_checklist` WHERE `checklist_id` = ? AND `rtask_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTaskChecklist value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getChecklistId(), value.getTaskId()});
      }
    };
    this.__updateAdapterOfPushedChecklistAsChecklist = new EntityDeletionOrUpdateAdapter<PushedChecklist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `checklist` SET `id` = ?,`server_id` = ?,`updated_at` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushedChecklist value) {
        // Five values: id, server id, the two times, then the id again for the WHERE.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getUpdatedAt(), value.getSyncedAt(), value.getId()});
      }
    };
    this.__updateAdapterOfPushedChecklistItemAsChecklistItem = new EntityDeletionOrUpdateAdapter<PushedChecklistItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `checklist_item` SET `id` = ?,`server_id` = ?,`checklist_id` = ?,`updated_at` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushedChecklistItem value) {
        // Six values: id, server id, checklist id, the two times, then the id again for the WHERE.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getChecklistId(), value.getUpdatedAt(), value.getSyncedAt(), value.getId()});
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty, because only plain strings, numbers and nulls are bound or read.
    return Collections.emptyList();
  }

  /**
   * Runs the caller's statement and returns column 0 of its first row, or 0 when it yields none.
   */
  @Override
  public int executeRaw(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Only column 0 of the first row is read, and NULL there also gives 0 through getInt.
      // Example: a query for COUNT(*) over three rows returns 3, and a query that yields no rows
      // returns 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public long insertCheckList(final Checklist list) {
    __db.assertNotSuspendingTransaction();
    // insertAndReturnId yields SQLite's row id, not the checklist's string id. A replaced
    // checklist is deleted and inserted again, so its row id can change.
    return __db.runInTransaction(() -> __insertionAdapterOfChecklist.insertAndReturnId(list));
  }

  /**
   * No `deleted` filter: a trashed checklist is still found by its id.
   */
  @Override
  public Checklist loadCheckList(final String id) {
    return __queryFirst("SELECT * FROM checklist WHERE id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklist);
  }

  @Override
  public int updateCheckList(final Checklist list) {
    __db.assertNotSuspendingTransaction();
    // Returns 1 when the id is stored and 0 otherwise.
    return __db.runInTransaction(() -> __updateAdapterOfChecklist.handle(list));
  }

  @Override
  public void insertNoteChecklist(final NoteChecklist item) {
    __db.assertNotSuspendingTransaction();
    // Nothing here checks that the checklist or the note exists; cleanupNoteChecklist finds links
    // whose ends are gone.
    __db.runInTransaction(() -> __insertionAdapterOfNoteChecklist.insert(item));
  }

  @Override
  public void insertRepeatingTaskChecklist(final RepeatingTaskChecklist item) {
    __db.assertNotSuspendingTransaction();
    // As with note links, this runs in its own transaction and does not check that the task
    // exists.
    __db.runInTransaction(() -> __insertionAdapterOfRepeatingTaskChecklist.insert(item));
  }

  @Override
  public void insertBookmarkChecklist(final BookmarkChecklist item) {
    __db.assertNotSuspendingTransaction();
    __db.runInTransaction(() -> __insertionAdapterOfBookmarkChecklist.insert(item));
  }

  @Override
  public long insertItem(final ChecklistItem item) {
    __db.assertNotSuspendingTransaction();
    // Returns the SQLite row id of the item row, not its string id.
    return __db.runInTransaction(() -> __insertionAdapterOfChecklistItem.insertAndReturnId(item));
  }

  @Override
  public List<Long> insertItems(final List<ChecklistItem> items) {
    __db.assertNotSuspendingTransaction();
    // Returns one row id per item, in list order. The whole list commits or none of it does.
    return __db.runInTransaction(() -> __insertionAdapterOfChecklistItem.insertAndReturnIdsList(items));
  }

  @Override
  public int updateItem(final ChecklistItem item) {
    __db.assertNotSuspendingTransaction();
    // Returns 1 when the item id is stored and 0 otherwise.
    return __db.runInTransaction(() -> __updateAdapterOfChecklistItem.handle(item));
  }

  @Override
  public int updateItems(final List<ChecklistItem> items) {
    __db.assertNotSuspendingTransaction();
    // Sums the changed rows over the list; an item whose id is missing adds 0. A failure rolls
    // back the whole list.
    return __db.runInTransaction(() -> __updateAdapterOfChecklistItem.handleMultiple(items));
  }

  @Override
  public List<ChecklistIds> getChecklistIdsForBookmarks(final List<String> ids) {
    // Returns the same rows as getBookmarkChecklistIdsForBookmarks, which it calls with the same
    // list.
    return getBookmarkChecklistIdsForBookmarks(ids);
  }

  /**
   * One row per linked bookmark: the bookmark id as `entity_id`, then the checklist's id and
   * server id.
   */
  @Override
  public List<ChecklistIds> getBookmarkChecklistIdsForBookmarks(final List<String> bookmarkIds) {
    // The ids bind into the IN clause in list order. A bookmark with two linked checklists gives
    // two rows, and a link whose checklist row is gone gives none, because the join is an inner
    // join.
    return __queryList(__inClause("SELECT bookmark_checklist.bookmark_id AS entity_id, checklist.id, checklist.server_id FROM bookmark_checklist INNER JOIN checklist ON checklist.id = bookmark_checklist.checklist_id WHERE bookmark_checklist.bookmark_id IN (", bookmarkIds, ")"), bookmarkIds.toArray(), ChecklistDao_Impl::__checklistIds);
  }

  @Override
  public void deleteBookmarkChecklistForChecklist(final String checklistId) {
    // Removes every bookmark link of this checklist, whichever bookmark it points to. The
    // checklist itself stays.
    __executeUpdateDelete("DELETE FROM bookmark_checklist WHERE checklist_id = ?", checklistId);
  }

  @Override
  public void deleteNoteChecklistForChecklist(final String checklistId) {
    // Removes every note link of this checklist; the checklist and its items stay.
    __executeUpdateDelete("DELETE FROM note_checklist WHERE checklist_id = ?", checklistId);
  }

  @Override
  public void deleteRepeatingTaskChecklistForChecklist(final String checklistId) {
    // Removes every repeating-task link of this checklist; the checklist stays.
    __executeUpdateDelete("DELETE FROM repeating_task_checklist WHERE checklist_id = ?", checklistId);
  }

  /**
   * One row per linked note: the note id as `entity_id`, then the checklist's id and server id.
   */
  @Override
  public List<ChecklistIds> getNoteChecklistIdsForNotes(final List<String> noteIds) {
    // Built like the bookmark query. A note with no checklist gives no row, and repeated note ids
    // still return each link once.
    return __queryList(__inClause("SELECT note_checklist.note_id AS entity_id, checklist.id, checklist.server_id FROM note_checklist INNER JOIN checklist ON checklist.id = note_checklist.checklist_id WHERE note_checklist.note_id IN (", noteIds, ")"), noteIds.toArray(), ChecklistDao_Impl::__checklistIds);
  }

  /**
   * Pushed, then changed after the last sync.
   */
  @Override
  public List<Checklist> getUnsyncedChecklists(final int limit) {
    // Trashed checklists are not filtered out, so a deletion is still picked up. A NULL synced_at
    // makes the comparison NULL, so such rows are left out.
    return __queryList("SELECT * FROM checklist WHERE server_id IS NOT NULL AND updated_at > synced_at LIMIT ?", new Object[] {limit}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklist);
  }

  @Override
  public List<Checklist> getUnpushedChecklists(final int limit) {
    // A trashed checklist that was never pushed is left out, so it is never sent. The limit caps
    // the batch, and a negative limit means no limit in SQLite.
    return __queryList("SELECT * FROM checklist WHERE server_id IS NULL AND deleted = 0 LIMIT ?", new Object[] {limit}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklist);
  }

  @Override
  public int deleteItemsForList(final String listId) {
    // Hard delete of every item in the list, trashed or not; returns how many rows were removed.
    return __executeUpdateDelete("DELETE FROM checklist_item WHERE checklist_id = ?", listId);
  }

  @Override
  public int deleteChecklist(final String id) {
    // Removes only the checklist row. Its items and links are removed by deleteItemsForList and
    // the delete…ForChecklist methods.
    return __executeUpdateDelete("DELETE FROM checklist WHERE id = ?", id);
  }

  @Override
  public void trashItemsForList(final String listId, final long updatedAt) {
    // Marks every item of the list, including items already trashed, and gives all of them the
    // same new updated_at.
    __executeUpdateDelete("UPDATE checklist_item SET deleted = 1, updated_at = ? WHERE checklist_id = ?", updatedAt, listId);
  }

  @Override
  public void trashChecklist(final String id, final long updatedAt) {
    // Soft delete: the row stays with deleted = 1. Its items are trashed separately by
    // trashItemsForList.
    __executeUpdateDelete("UPDATE checklist SET deleted = 1, updated_at = ? WHERE id = ?", updatedAt, id);
  }

  @Override
  public List<NoteChecklist> getNoteChecklistsForNotes(final List<String> ids) {
    // Columns are read by position, so the SELECT must keep checklist_id before note_id.
    return __queryList(__inClause("SELECT checklist_id, note_id FROM note_checklist WHERE note_id IN (", ids, ")"), ids.toArray(), _c -> new NoteChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public List<NoteChecklist> getNoteChecklistForNote(final String noteId) {
    // Every link of one note. The list is empty when the note has none.
    return __queryList("SELECT checklist_id, note_id FROM note_checklist WHERE note_id = ?", new Object[] {noteId}, _c -> new NoteChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public void deleteNoteChecklistForNote(final String noteId) {
    // Removes every checklist link of the note; the checklists themselves stay.
    __executeUpdateDelete("DELETE FROM note_checklist WHERE note_id = ?", noteId);
  }

  @Override
  public void deleteNoteChecklists(final List<NoteChecklist> items) {
    __db.assertNotSuspendingTransaction();
    // handleMultiple deletes each given pair, and pairs that are not stored count nothing. The
    // whole list shares one transaction.
    __db.runInTransaction(() -> __deletionAdapterOfNoteChecklist.handleMultiple(items));
  }

  @Override
  public List<BookmarkChecklist> getBookmarkChecklistForBookmark(final String id) {
    // Every link of one bookmark, read by position as (checklist_id, bookmark_id).
    return __queryList("SELECT checklist_id, bookmark_id FROM bookmark_checklist WHERE bookmark_id = ?", new Object[] {id}, _c -> new BookmarkChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public void deleteBookmarkChecklistForBookmark(final String id) {
    // Removes every checklist link of the bookmark; the checklists stay.
    __executeUpdateDelete("DELETE FROM bookmark_checklist WHERE bookmark_id = ?", id);
  }

  @Override
  public void deleteBookmarkChecklists(final List<BookmarkChecklist> items) {
    __db.assertNotSuspendingTransaction();
    __db.runInTransaction(() -> __deletionAdapterOfBookmarkChecklist.handleMultiple(items));
  }

  @Override
  public List<RepeatingTaskChecklist> getChecklistForTask(final String id) {
    // Every link of one repeating task, read by position as (checklist_id, rtask_id).
    return __queryList("SELECT checklist_id, rtask_id FROM repeating_task_checklist WHERE rtask_id = ?", new Object[] {id}, _c -> new RepeatingTaskChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public void deleteRepeatingTaskChecklistForTask(final String id) {
    // Removes every checklist link of the task; the checklists stay.
    __executeUpdateDelete("DELETE FROM repeating_task_checklist WHERE rtask_id = ?", id);
  }

  @Override
  public void deleteRepeatingTaskChecklists(final List<RepeatingTaskChecklist> items) {
    __db.assertNotSuspendingTransaction();
    // Deletes each exact (checklist, task) pair in one transaction.
    __db.runInTransaction(() -> __deletionAdapterOfRepeatingTaskChecklist.handleMultiple(items));
  }

  /**
   * Every item of the checklist, trashed ones included.
   */
  @Override
  public List<ChecklistItem> allItemsForList(final String listId) {
    return __queryList("SELECT * FROM checklist_item WHERE checklist_id = ?", new Object[] {listId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklistItem);
  }

  @Override
  public List<Checklist> getAllCheckLists() {
    // Only live checklists are returned, in no set order.
    return __queryList("SELECT * FROM checklist WHERE deleted = 0", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklist);
  }

  @Override
  public List<RepeatingTaskChecklist> getChecklistsForRepeatingTasks(final List<String> ids) {
    // The task ids bind into the IN clause in list order, and each stored link comes back once.
    return __queryList(__inClause("SELECT checklist_id, rtask_id FROM repeating_task_checklist WHERE rtask_id IN (", ids, ")"), ids.toArray(), _c -> new RepeatingTaskChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public List<BookmarkChecklist> getBookmarkChecklistsForBookmarks(final List<String> ids) {
    // Same shape as the task query, keyed by bookmark id.
    return __queryList(__inClause("SELECT checklist_id, bookmark_id FROM bookmark_checklist WHERE bookmark_id IN (", ids, ")"), ids.toArray(), _c -> new BookmarkChecklist(_c.getString(0), _c.getString(1)));
  }

  /**
   * Every local checklist with this server id, trashed ones included.
   */
  @Override
  public List<Checklist> getChecklistsForServerIdForTampering(final int server_id) {
    return __queryList("SELECT * FROM checklist WHERE server_id = ?", new Object[] {server_id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklist);
  }

  /**
   * The item count and done count of a checklist, over items not trashed; null when it has none.
   */
  @Override
  public ChecklistMetadataEntity getChecklistDataForChecklist(final String id) {
    // `status = 1` is 1 for a done item and 0 otherwise, so SUM counts the done items. Example:
    // live items with statuses 1, 0, 1 give COUNT 3 and SUM 2. Trashed items are dropped before
    // counting.
    return __queryFirst("SELECT checklist_id, COUNT(id), SUM(status = 1) FROM checklist_item WHERE checklist_id = ? AND deleted = 0 GROUP BY checklist_id", new Object[] {id}, ChecklistDao_Impl::__checklistMetadata);
  }

  @Override
  public List<ChecklistMetadataEntity> getChecklistDataForChecklists(final List<String> ids) {
    // Only checklists with at least one live item produce a row, so a checklist missing from the
    // result has none. The ids bind into the IN clause in list order.
    return __queryList(__inClause("SELECT checklist_id, COUNT(id), SUM(status = 1) FROM checklist_item WHERE deleted = 0 AND checklist_id IN (", ids, ") GROUP BY checklist_id"), ids.toArray(), ChecklistDao_Impl::__checklistMetadata);
  }

  /**
   * Ids of the checklists, not trashed, whose title or one of whose items contains `query`.
   */
  @Override
  public List<String> searchChecklists(final String query) {
    // Both placeholders take the query. A checklist matches on its own title or on any live item's
    // title, and each id appears once even when several items match. LIKE ignores ASCII case, and
    // a `%` or `_` in the query acts as a wildcard.
    return __queryList("SELECT id FROM checklist WHERE deleted = 0 AND (title LIKE '%' || ? || '%' OR id IN (SELECT checklist_id FROM checklist_item WHERE deleted = 0 AND title LIKE '%' || ? || '%'))", new Object[] {query, query}, _c -> _c.getString(0));
  }

  @Override
  public ChecklistItem getChecklistItem(final String id) {
    // Returns null when the id is not stored. Trashed items are still found.
    return __queryFirst("SELECT * FROM checklist_item WHERE id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklistItem);
  }

  @Override
  public List<ChecklistItem> checklistItemsByIds(final List<String> ids) {
    // Trashed items are included, and ids that match nothing are simply absent from the result.
    return __queryList(__inClause("SELECT * FROM checklist_item WHERE id IN (", ids, ")"), ids.toArray(), this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklistItem);
  }

  @Override
  public List<ChecklistItem> itemsForList(final String listId) {
    // Only live items are returned. There is no ORDER BY, so rows are not sorted by list_order
    // here.
    return __queryList("SELECT * FROM checklist_item WHERE checklist_id = ? AND deleted = 0", new Object[] {listId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklistItem);
  }

  @Override
  public List<ChecklistItem> itemsForLists(final List<String> listIds) {
    // Live items of several lists mixed in one result. Each item's checklist id tells which list
    // it belongs to.
    return __queryList(__inClause("SELECT * FROM checklist_item WHERE deleted = 0 AND checklist_id IN (", listIds, ")"), listIds.toArray(), this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklistItem);
  }

  /**
   * Every item of these checklists, trashed ones included; the caller picks what to send.
   */
  @Override
  public List<ChecklistItem> getItemsForListsToSync(final List<String> listIds) {
    return __queryList(__inClause("SELECT * FROM checklist_item WHERE checklist_id IN (", listIds, ")"), listIds.toArray(), this::__entityCursorConverter_comObnelorReflogCoreDbEntityChecklistItem);
  }

  /**
   * Links whose note or checklist no longer exists.
   */
  @Override
  public List<NoteChecklist> cleanupNoteChecklist() {
    // This only reads: the returned links stay in place until a call such as deleteNoteChecklists
    // removes them.
    return __queryList("SELECT checklist_id, note_id FROM note_checklist WHERE checklist_id NOT IN (SELECT id FROM checklist) OR note_id NOT IN (SELECT id FROM note)", new Object[0], _c -> new NoteChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public List<BookmarkChecklist> cleanupBookmarkChecklist() {
    // Same check for bookmark links, against the checklist and bookmark tables.
    return __queryList("SELECT checklist_id, bookmark_id FROM bookmark_checklist WHERE checklist_id NOT IN (SELECT id FROM checklist) OR bookmark_id NOT IN (SELECT id FROM bookmark)", new Object[0], _c -> new BookmarkChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public List<RepeatingTaskChecklist> cleanupRepeatingTaskChecklist() {
    // Same check for task links, against the checklist and repeating_task tables.
    return __queryList("SELECT checklist_id, rtask_id FROM repeating_task_checklist WHERE checklist_id NOT IN (SELECT id FROM checklist) OR rtask_id NOT IN (SELECT id FROM repeating_task)", new Object[0], _c -> new RepeatingTaskChecklist(_c.getString(0), _c.getString(1)));
  }

  @Override
  public void deleteItemsWithIds(final List<String> ids) {
    // The ids set both the placeholder count and the values, and all matching items are removed in
    // one statement and one transaction.
    __executeUpdateDelete(__inClause("DELETE FROM checklist_item WHERE id IN (", ids, ")"), ids.toArray());
  }

  @Override
  public int deleteItem(final String id) {
    // Hard delete of one item; returns 0 when the id is not stored.
    return __executeUpdateDelete("DELETE FROM checklist_item WHERE id = ?", id);
  }

  @Override
  public int trashItem(final String id, final long updatedAt) {
    // Soft delete of one item; returns 1 when the id exists.
    return __executeUpdateDelete("UPDATE checklist_item SET deleted = 1, updated_at = ? WHERE id = ?", updatedAt, id);
  }

  @Override
  public void changeUpdatedAt(final String id, final long updatedAt) {
    // Only the checklist's updated_at moves. Raising it above synced_at puts a pushed checklist
    // back into getUnsyncedChecklists.
    __executeUpdateDelete("UPDATE checklist SET updated_at = ? WHERE id = ?", updatedAt, id);
  }

  @Override
  public int updatePushedChecklists(final List<PushedChecklist> checklists) {
    __db.assertNotSuspendingTransaction();
    // Sums the changed rows. Under UPDATE OR ABORT, a constraint error on any checklist rolls back
    // the earlier ones and the exception reaches the caller.
    return __db.runInTransaction(() -> __updateAdapterOfPushedChecklistAsChecklist.handleMultiple(checklists));
  }

  @Override
  public int updatePushedChecklistItems(final List<PushedChecklistItem> items) {
    __db.assertNotSuspendingTransaction();
    // Writes checklist_id as well, taken from getChecklistId(). Like the checklist batch, it is
    // all-or-nothing.
    return __db.runInTransaction(() -> __updateAdapterOfPushedChecklistItemAsChecklistItem.handleMultiple(items));
  }

  /**
   * Done items without a completion time get their last update time as one.
   */
  @Override
  public int fillMissingCompletedAt() {
    // Example: a done item with updated_at 800 and completed_at NULL gets completed_at 800.
    // Trashed items are filled too, and the method returns how many rows changed.
    return __executeUpdateDelete("UPDATE checklist_item SET completed_at = updated_at WHERE status = 1 AND completed_at IS NULL");
  }

  @Override
  public List<Long> completedItemTimes() {
    // Only live done items are included, and the times come back in no set order.
    return __queryList("SELECT completed_at FROM checklist_item WHERE status = 1 AND completed_at IS NOT NULL AND deleted = 0", new Object[0], _c -> _c.getLong(0));
  }

  @Override
  public List<Long> completedItemTimes(final long start) {
    // `start` is inclusive: an item completed exactly at `start` is counted.
    return __queryList("SELECT completed_at FROM checklist_item WHERE status = 1 AND completed_at IS NOT NULL AND completed_at >= ? AND deleted = 0", new Object[] {start}, _c -> _c.getLong(0));
  }

  private static ChecklistIds __checklistIds(final Cursor cursor) {
    // Columns by position: entity id, checklist id, then a server id that stays null when it is
    // NULL.
    return new ChecklistIds(cursor.getString(0), cursor.getString(1), cursor.isNull(2) ? null : cursor.getInt(2));
  }

  private static ChecklistMetadataEntity __checklistMetadata(final Cursor cursor) {
    // Positions follow the SELECT: checklist id, item count, done count. A NULL sum reads as 0
    // through getInt.
    return new ChecklistMetadataEntity(cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
  }

  /**
   * Builds one Checklist from the current row by column name, so the query must return all seven
   * checklist columns. server_id and synced_at keep NULL as null.
   */
  private Checklist __entityCursorConverter_comObnelorReflogCoreDbEntityChecklist(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "synced_at");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
    final String _tmpId = cursor.getString(_cursorIndexOfId);
    final Integer _tmpServerId = cursor.isNull(_cursorIndexOfServerId) ? null : cursor.getInt(_cursorIndexOfServerId);
    final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    final long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    final long _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    final Double _tmpSyncedAt = cursor.isNull(_cursorIndexOfSyncedAt) ? null : cursor.getDouble(_cursorIndexOfSyncedAt);
    final int _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted);
    return new Checklist(_tmpId,_tmpServerId,_tmpTitle,_tmpCreatedAt,_tmpUpdatedAt,_tmpSyncedAt,_tmpDeleted);
  }

  /**
   * Builds one item by column name. list_order is read as a float, and server_id, completed_at and
   * synced_at keep NULL as null.
   */
  private ChecklistItem __entityCursorConverter_comObnelorReflogCoreDbEntityChecklistItem(final Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
    final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(cursor, "checklist_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    final int _cursorIndexOfCompletedAt = CursorUtil.getColumnIndexOrThrow(cursor, "completed_at");
    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "list_order");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
    final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "synced_at");
    final String _tmpId = cursor.getString(_cursorIndexOfId);
    final Integer _tmpServerId = cursor.isNull(_cursorIndexOfServerId) ? null : cursor.getInt(_cursorIndexOfServerId);
    final String _tmpListId = cursor.getString(_cursorIndexOfListId);
    final String _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    final int _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
    final long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    final long _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    final Long _tmpCompletedAt = cursor.isNull(_cursorIndexOfCompletedAt) ? null : cursor.getLong(_cursorIndexOfCompletedAt);
    final float _tmpOrder = cursor.getFloat(_cursorIndexOfOrder);
    final int _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted);
    final Double _tmpSyncedAt = cursor.isNull(_cursorIndexOfSyncedAt) ? null : cursor.getDouble(_cursorIndexOfSyncedAt);
    return new ChecklistItem(_tmpId,_tmpServerId,_tmpListId,_tmpTitle,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt,_tmpCompletedAt,_tmpOrder,_tmpDeleted,_tmpSyncedAt);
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
    // Callers here put LIMIT 1 or a single-group aggregate in the SQL, so at most one row is
    // mapped.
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
    // The statement is compiled and bound before the transaction begins. In trashItem, for
    // example, updatedAt fills the first placeholder and id the second.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    SimpleSQLiteQuery.bind(_stmt, _args);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // Marked successful only once the statement returns, so a throw makes endTransaction roll
      // the change back.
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
    // List values go first and the extras after them, which matches SQL that puts its IN clause
    // before any other placeholder.
    Collections.addAll(_args, _more);
    return _args.toArray();
  }
}
