/*
 * Keeps tags, their links to notes, bookmarks, reminders and repeating tasks, and the tag usage
 * stamps in SQLite through Room. The constructor builds one insert, update or delete adapter per
 * entity, all on the shared database, and the list-based writes run those adapters inside
 * `runInTransaction`. Single-statement writes go through __executeUpdateDelete. Reads build a
 * SimpleSQLiteQuery, bind its arguments in order and map each row with either the by-name Tag
 * converter or a positional lambda. Every public method first calls
 * `assertNotSuspendingTransaction`, so none of them may run while a suspending Room transaction is
 * active.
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

import com.obnelor.reflog.core.db.entity.BookmarkTag;
import com.obnelor.reflog.core.db.entity.NoteTag;
import com.obnelor.reflog.core.db.entity.ReminderTag;
import com.obnelor.reflog.core.db.entity.RepeatingTaskTag;
import com.obnelor.reflog.core.db.entity.Tag;
import com.obnelor.reflog.core.db.entity.TagEntry;
import com.obnelor.reflog.core.db.entity.TagTimestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * Room DAO implementation for tags, their links to notes, bookmarks, reminders and repeating tasks,
 * and the usage timestamps behind "recently used". Reads of tags keep only `is_deleted = 0`, except
 * the lookups by id that sync compares against.
 */
public final class TagDao_Impl extends TagDao {
  /**
   * Shared by every adapter, query and transaction in this class; each adapter is created against
   * this same instance, so their statements and the raw queries all hit one database.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR IGNORE: a tag whose id exists is not written and yields -1, which upsert and
   * upsertTags turn into an update.
   */
  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  /**
   * UPDATE OR ABORT keyed on `id`: a constraint violation aborts the statement, and because update
   * and updateTags run inside runInTransaction, the exception rolls back the whole batch.
   */
  private final EntityDeletionOrUpdateAdapter<Tag> __updateAdapterOfTag;

  /**
   * INSERT OR REPLACE: on a key conflict SQLite deletes the existing row and writes the new one,
   * so attaching the same tag to a note twice does not throw.
   */
  private final EntityInsertionAdapter<NoteTag> __insertionAdapterOfNoteTag;

  /**
   * Same replace-on-conflict rule for bookmark links.
   */
  private final EntityInsertionAdapter<BookmarkTag> __insertionAdapterOfBookmarkTag;

  /**
   * Same replace-on-conflict rule for reminder links.
   */
  private final EntityInsertionAdapter<ReminderTag> __insertionAdapterOfReminderTag;

  /**
   * Same replace-on-conflict rule for repeating task links, whose item column is `rtask_id`.
   */
  private final EntityInsertionAdapter<RepeatingTaskTag> __insertionAdapterOfRepeatingTaskTag;

  /**
   * An id of 0 is written as NULL, so SQLite assigns the next AUTOINCREMENT id.
   */
  private final EntityInsertionAdapter<TagTimestamp> __insertionAdapterOfTagTimestamp;

  /**
   * Matches on both columns, so it removes only the exact tag and note pair, never the note's
   * other tags.
   */
  private final EntityDeletionOrUpdateAdapter<NoteTag> __deletionAdapterOfNoteTag;

  /**
   * Deletes one exact tag and bookmark pair.
   */
  private final EntityDeletionOrUpdateAdapter<BookmarkTag> __deletionAdapterOfBookmarkTag;

  /**
   * Deletes one exact tag and reminder pair.
   */
  private final EntityDeletionOrUpdateAdapter<ReminderTag> __deletionAdapterOfReminderTag;

  /**
   * Deletes one exact tag and repeating task pair, keyed on `rtask_id`.
   */
  private final EntityDeletionOrUpdateAdapter<RepeatingTaskTag> __deletionAdapterOfRepeatingTaskTag;

  /**
   * Only stores the database and builds the adapters; nothing is read or written here.
   */
  public TagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are bound by position, so this column list and the array in bind below must
        // stay in the same order; moving one without the other writes values into the wrong
        // columns.
        return "INSERT OR IGNORE INTO `tag` (`id`,`server_id`,`name`,`description`,`color`,`created_at`,`updated_at`,`is_deleted`,`is_archived`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        // SimpleSQLiteQuery.bind picks the SQLite bind call from each value's Java type, and a
        // null such as a missing server id, color or synced_at is bound as NULL.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getName(), value.getDescription(), value.getColor(), value.getCreatedAt(), value.getUpdatedAt(), value.isDeleted(), value.isArchived(), value.getSyncedAt()});
      }
    };
    this.__updateAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // SET also rewrites `id` with the value it already has. A tag whose id is not stored
        // matches no row, and the update changes nothing.
        return "UPDATE OR ABORT `tag` SET `id` = ?,`server_id` = ?,`name` = ?,`description` = ?,`color` = ?,`created_at` = ?,`updated_at` = ?,`is_deleted` = ?,`is_archived` = ?,`synced_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        // The eleventh value is the id again, for the WHERE placeholder. Without it that
        // placeholder stays unbound, SQLite treats it as NULL, `id = NULL` is never true, and
        // every update would report 0 rows.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getServerId(), value.getName(), value.getDescription(), value.getColor(), value.getCreatedAt(), value.getUpdatedAt(), value.isDeleted(), value.isArchived(), value.getSyncedAt(), value.getId()});
      }
    };
    this.__insertionAdapterOfNoteTag = new EntityInsertionAdapter<NoteTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `note_tag` (`tag_id`,`note_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteTag value) {
        // Tag id first, then note id, matching the column order in the query.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getNoteId()});
      }
    };
    this.__insertionAdapterOfBookmarkTag = new EntityInsertionAdapter<BookmarkTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bookmark_tag` (`tag_id`,`bookmark_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkTag value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getBookmarkId()});
      }
    };
    this.__insertionAdapterOfReminderTag = new EntityInsertionAdapter<ReminderTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `reminder_tag` (`tag_id`,`reminder_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReminderTag value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getReminderId()});
      }
    };
    this.__insertionAdapterOfRepeatingTaskTag = new EntityInsertionAdapter<RepeatingTaskTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `repeating_task_tag` (`tag_id`,`rtask_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTaskTag value) {
        // getTaskId fills the `rtask_id` column.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getTaskId()});
      }
    };
    this.__insertionAdapterOfTagTimestamp = new EntityInsertionAdapter<TagTimestamp>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting an explicit id that already exists throws, and inside
        // insertTimestamps the whole list is rolled back.
        return "INSERT OR ABORT INTO `tag_timestamp` (`id`,`tag_id`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagTimestamp value) {
        // Example: a stamp built with id 0 is stored with the next AUTOINCREMENT id, while one
        // with id 42 is stored as 42.
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getId(), value.getTagId(), value.getTimestamp()});
      }
    };
    this.__deletionAdapterOfNoteTag = new EntityDeletionOrUpdateAdapter<NoteTag>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match, so a pair that is not stored deletes nothing and adds 0 to the
        // count.
        return "DELETE FROM `note_tag` WHERE `tag_id` = ? AND `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteTag value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getNoteId()});
      }
    };
    this.__deletionAdapterOfBookmarkTag = new EntityDeletionOrUpdateAdapter<BookmarkTag>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bookmark_tag` WHERE `tag_id` = ? AND `bookmark_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkTag value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getBookmarkId()});
      }
    };
    this.__deletionAdapterOfReminderTag = new EntityDeletionOrUpdateAdapter<ReminderTag>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reminder_tag` WHERE `tag_id` = ? AND `reminder_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReminderTag value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getReminderId()});
      }
    };
    this.__deletionAdapterOfRepeatingTaskTag = new EntityDeletionOrUpdateAdapter<RepeatingTaskTag>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `repeating_task_tag` WHERE `tag_id` = ? AND `rtask_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RepeatingTaskTag value) {
        SimpleSQLiteQuery.bind(stmt, new Object[] {value.getTagId(), value.getTaskId()});
      }
    };
  }

  /**
   * No type converters are needed because every column binds and reads as a String, a number or
   * NULL.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * The returned long is SQLite's rowid for the new row, not the tag's string id.
   */
  @Override
  public long insert(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __insertionAdapterOfTag.insertAndReturnId(tag));
  }

  /**
   * One transaction covers the list, so if any insert throws, none of the list is kept. Results
   * come in input order, with one entry per tag.
   */
  @Override
  public List<Long> insertTags(final List<Tag> tags) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __insertionAdapterOfTag.insertAndReturnIdsList(tags));
  }

  /**
   * Runs the caller's statement and returns column 0 of its first row, or 0 when it yields none.
   */
  @Override
  public int rawQuery(final SimpleSQLiteQuery query) {
    // Room's guard against a blocking call made while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // Example: for `SELECT COUNT(*) ...` this returns the count. A statement that yields no rows
      // also returns 0, so the two cases look the same to the caller.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns the number of rows changed: 1 when the id is stored, 0 otherwise.
   */
  @Override
  public int update(final Tag tag) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __updateAdapterOfTag.handle(tag));
  }

  @Override
  public int updateTags(final List<Tag> tags) {
    // handleMultiple adds up the per-tag counts; three tags of which two are stored give 2.
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __updateAdapterOfTag.handleMultiple(tags));
  }

  /**
   * Hard delete of the tag row; its links are removed separately.
   */
  @Override
  public void deleteTag(final String id) {
    // Runs in its own transaction through __executeUpdateDelete, and the changed-row count is
    // dropped.
    __executeUpdateDelete("DELETE FROM tag WHERE id = ?", id);
  }

  /**
   * Pushed, then changed after the last sync. Deleted tags are included so the deletion syncs.
   */
  @Override
  public List<Tag> getUnsyncedTags() {
    // When synced_at is NULL the comparison is NULL, so that row is left out. Example: updated_at
    // 120 and synced_at 100.5 are compared as numbers across integer and real, and the tag is
    // included.
    return __queryList("SELECT * FROM tag WHERE server_id IS NOT NULL AND updated_at > synced_at", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public List<Tag> getUnpushedTags() {
    // Deleted tags are skipped, so a tag created and then deleted before its first push never
    // appears here.
    return __queryList("SELECT * FROM tag WHERE server_id IS NULL AND is_deleted = 0", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  /**
   * No `is_deleted` filter: sync compares incoming tags with every stored row of the same id.
   */
  @Override
  public List<Tag> loadTags(final List<String> ids) {
    // ids.toArray binds the placeholders in list order. Repeated ids still return each stored tag
    // once, because IN only tests membership.
    return __queryList(__inClause("SELECT * FROM tag WHERE id IN (", ids, ")"), ids.toArray(), this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public List<String> getAllIds() {
    // Includes deleted tags. Without ORDER BY, SQLite returns the ids in no set order.
    return __queryList("SELECT id FROM tag", new Object[0], _c -> _c.getString(0));
  }

  @Override
  public Tag load(final String id) {
    // Deleted tags are returned too. __queryFirst gives null when the id is not stored.
    return __queryFirst("SELECT * FROM tag WHERE id = ? LIMIT 1", new Object[] {id}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  /**
   * Every tag that is not deleted, archived ones included, by name.
   */
  @Override
  public List<Tag> loadAll() {
    // NOCASE folds only ASCII letters, so "apple" and "Apple" sort together but accented capitals
    // still compare by case.
    return __queryList("SELECT * FROM tag WHERE is_deleted = 0 ORDER BY name COLLATE NOCASE ASC", new Object[0], this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public void dropAllTags() {
    // Removes every tag row, deleted ones included. Link and timestamp rows are left as they are.
    __executeUpdateDelete("DELETE FROM tag");
  }

  @Override
  public List<TagEntry> getTagsForNotes(final List<String> ids) {
    // One row per link: a note with three live tags yields three entries with the same item_id,
    // and a note with none yields nothing. The caller groups the entries by item id.
    return __queryList(__inClause("SELECT note_tag.note_id AS item_id, tag.server_id, tag.id, tag.name, tag.color, tag.is_archived FROM note_tag INNER JOIN tag ON tag.id = note_tag.tag_id WHERE tag.is_deleted = 0 AND note_tag.note_id IN (", ids, ")"), ids.toArray(), TagDao_Impl::__tagEntry);
  }

  @Override
  public List<TagEntry> getTagsForBookmarks(final List<String> ids) {
    // Same shape as getTagsForNotes, for bookmarks.
    return __queryList(__inClause("SELECT bookmark_tag.bookmark_id AS item_id, tag.server_id, tag.id, tag.name, tag.color, tag.is_archived FROM bookmark_tag INNER JOIN tag ON tag.id = bookmark_tag.tag_id WHERE tag.is_deleted = 0 AND bookmark_tag.bookmark_id IN (", ids, ")"), ids.toArray(), TagDao_Impl::__tagEntry);
  }

  @Override
  public List<TagEntry> getTagsForReminders(final List<String> ids) {
    // Same shape as getTagsForNotes, for reminders.
    return __queryList(__inClause("SELECT reminder_tag.reminder_id AS item_id, tag.server_id, tag.id, tag.name, tag.color, tag.is_archived FROM reminder_tag INNER JOIN tag ON tag.id = reminder_tag.tag_id WHERE tag.is_deleted = 0 AND reminder_tag.reminder_id IN (", ids, ")"), ids.toArray(), TagDao_Impl::__tagEntry);
  }

  @Override
  public List<TagEntry> getTagsForRepeatingTasks(final List<String> ids) {
    // `rtask_id` is aliased to item_id like the other item columns, so __tagEntry reads the item
    // id from position 0 for every kind.
    return __queryList(__inClause("SELECT repeating_task_tag.rtask_id AS item_id, tag.server_id, tag.id, tag.name, tag.color, tag.is_archived FROM repeating_task_tag INNER JOIN tag ON tag.id = repeating_task_tag.tag_id WHERE tag.is_deleted = 0 AND repeating_task_tag.rtask_id IN (", ids, ")"), ids.toArray(), TagDao_Impl::__tagEntry);
  }

  /**
   * The tags most recently attached to an item, newest use first.
   */
  @Override
  public List<Tag> loadRecentlyUsedTags(final int limit) {
    // GROUP BY folds a tag's many stamp rows into one, and MAX picks its latest. Example: tag A
    // stamped at 5 and 9 and tag B at 7 sort A (9) then B (7). The inner join leaves out tags that
    // have no stamps.
    return __queryList("SELECT tag.* FROM tag INNER JOIN tag_timestamp ON tag.id = tag_timestamp.tag_id WHERE tag.is_deleted = 0 GROUP BY tag.id ORDER BY MAX(tag_timestamp.timestamp) DESC LIMIT ?", new Object[] {limit}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  /**
   * Tags whose name equals `title`, ignoring case.
   */
  @Override
  public List<Tag> findByTitle(final String title) {
    // Returns a list because more than one live tag can share a name.
    return __queryList("SELECT * FROM tag WHERE name = ? COLLATE NOCASE AND is_deleted = 0", new Object[] {title}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public List<Tag> getTagsForNote(final String noteId) {
    // Only live tags; links to deleted tags are still stored but filtered out here.
    return __queryList("SELECT tag.* FROM tag INNER JOIN note_tag ON tag.id = note_tag.tag_id WHERE note_tag.note_id = ? AND tag.is_deleted = 0", new Object[] {noteId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public List<Tag> getTagsForBookmark(final String bookmarkId) {
    return __queryList("SELECT tag.* FROM tag INNER JOIN bookmark_tag ON tag.id = bookmark_tag.tag_id WHERE bookmark_tag.bookmark_id = ? AND tag.is_deleted = 0", new Object[] {bookmarkId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public List<Tag> getTagsForReminder(final String reminderId) {
    return __queryList("SELECT tag.* FROM tag INNER JOIN reminder_tag ON tag.id = reminder_tag.tag_id WHERE reminder_tag.reminder_id = ? AND tag.is_deleted = 0", new Object[] {reminderId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public List<Tag> getTagsForRepeatingTask(final String taskId) {
    return __queryList("SELECT tag.* FROM tag INNER JOIN repeating_task_tag ON tag.id = repeating_task_tag.tag_id WHERE repeating_task_tag.rtask_id = ? AND tag.is_deleted = 0", new Object[] {taskId}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public List<Tag> search(final String query) {
    // `%` and `_` inside the query act as wildcards, and SQLite's LIKE ignores ASCII case by
    // default. An empty query matches every live tag.
    return __queryList("SELECT * FROM tag WHERE name LIKE '%' || ? || '%' AND is_deleted = 0", new Object[] {query}, this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public int deleteNoteTagsForNote(final String noteId) {
    // Removes only the note's links; the tag rows stay.
    return __executeUpdateDelete("DELETE FROM note_tag WHERE note_id = ?", noteId);
  }

  @Override
  public int deleteBookmarkTagsForBookmark(final String bookmarkId) {
    return __executeUpdateDelete("DELETE FROM bookmark_tag WHERE bookmark_id = ?", bookmarkId);
  }

  @Override
  public int deleteReminderTagsForReminder(final String reminderId) {
    return __executeUpdateDelete("DELETE FROM reminder_tag WHERE reminder_id = ?", reminderId);
  }

  @Override
  public int deleteNoteTagsForTag(final String tagId) {
    // Clears only note links to the tag. Bookmark, reminder and repeating task links each need
    // their own call.
    return __executeUpdateDelete("DELETE FROM note_tag WHERE tag_id = ?", tagId);
  }

  @Override
  public int deleteBookmarkTagsForTag(final String tagId) {
    return __executeUpdateDelete("DELETE FROM bookmark_tag WHERE tag_id = ?", tagId);
  }

  @Override
  public int deleteReminderTagsForTag(final String tagId) {
    return __executeUpdateDelete("DELETE FROM reminder_tag WHERE tag_id = ?", tagId);
  }

  @Override
  public int deleteNoteTagsForTags(final List<String> tagIds) {
    // Bound in list order, one argument per placeholder built by __inClause.
    return __executeUpdateDelete(__inClause("DELETE FROM note_tag WHERE tag_id IN (", tagIds, ")"), tagIds.toArray());
  }

  @Override
  public int deleteBookmarkTagsForTags(final List<String> tagIds) {
    return __executeUpdateDelete(__inClause("DELETE FROM bookmark_tag WHERE tag_id IN (", tagIds, ")"), tagIds.toArray());
  }

  @Override
  public int deleteReminderTagsForTags(final List<String> tagIds) {
    return __executeUpdateDelete(__inClause("DELETE FROM reminder_tag WHERE tag_id IN (", tagIds, ")"), tagIds.toArray());
  }

  @Override
  public List<Tag> getByServerId(final List<Integer> ids) {
    // Tags without a server id never match, because a NULL `server_id` is never found IN a list.
    return __queryList(__inClause("SELECT * FROM tag WHERE server_id IN (", ids, ")"), ids.toArray(), this::__entityCursorConverter_comObnelorReflogCoreDbEntityTag);
  }

  @Override
  public int deleteRepeatingTaskTagsForTag(final String tagId) {
    // Removes the tag's links from repeating tasks only.
    return __executeUpdateDelete("DELETE FROM repeating_task_tag WHERE tag_id = ?", tagId);
  }

  @Override
  public int deleteRepeatingTaskTagsForTask(final String taskId) {
    // Removes every tag link of one repeating task.
    return __executeUpdateDelete("DELETE FROM repeating_task_tag WHERE rtask_id = ?", taskId);
  }

  @Override
  public List<Long> insertNoteTags(final List<NoteTag> noteTags) {
    __db.assertNotSuspendingTransaction();
    // The returned values are rowids of the link rows, in input order.
    return __db.runInTransaction(() -> __insertionAdapterOfNoteTag.insertAndReturnIdsList(noteTags));
  }

  @Override
  public List<Long> insertBookmarkTags(final List<BookmarkTag> bookmarkTags) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __insertionAdapterOfBookmarkTag.insertAndReturnIdsList(bookmarkTags));
  }

  @Override
  public List<Long> insertReminderTags(final List<ReminderTag> reminderTags) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __insertionAdapterOfReminderTag.insertAndReturnIdsList(reminderTags));
  }

  @Override
  public List<Long> insertRepeatingTaskTags(final List<RepeatingTaskTag> tags) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __insertionAdapterOfRepeatingTaskTag.insertAndReturnIdsList(tags));
  }

  /**
   * Links whose tag or note no longer exists.
   */
  @Override
  public List<NoteTag> cleanupNoteTags() {
    // Only reads the orphan pairs. Passing them to deleteNoteTags removes exactly those pairs,
    // because its delete matches on both columns.
    return __queryList("SELECT tag_id, note_id FROM note_tag WHERE tag_id NOT IN (SELECT id FROM tag) OR note_id NOT IN (SELECT id FROM note)", new Object[0], _c -> new NoteTag(_c.getString(0), _c.getString(1)));
  }

  @Override
  public List<BookmarkTag> cleanupBookmarkTags() {
    return __queryList("SELECT tag_id, bookmark_id FROM bookmark_tag WHERE tag_id NOT IN (SELECT id FROM tag) OR bookmark_id NOT IN (SELECT id FROM bookmark)", new Object[0], _c -> new BookmarkTag(_c.getString(0), _c.getString(1)));
  }

  @Override
  public List<ReminderTag> cleanupReminderTags() {
    return __queryList("SELECT tag_id, reminder_id FROM reminder_tag WHERE tag_id NOT IN (SELECT id FROM tag) OR reminder_id NOT IN (SELECT id FROM reminder)", new Object[0], _c -> new ReminderTag(_c.getString(0), _c.getString(1)));
  }

  @Override
  public List<RepeatingTaskTag> cleanupRepeatingTaskTags() {
    // Checks tag ids against `tag` and task ids against the `repeating_task` table.
    return __queryList("SELECT tag_id, rtask_id FROM repeating_task_tag WHERE tag_id NOT IN (SELECT id FROM tag) OR rtask_id NOT IN (SELECT id FROM repeating_task)", new Object[0], _c -> new RepeatingTaskTag(_c.getString(0), _c.getString(1)));
  }

  @Override
  public int deleteNoteTags(final List<NoteTag> noteTags) {
    __db.assertNotSuspendingTransaction();
    // All pairs are deleted in one transaction, and the result is the total number of rows
    // removed.
    return __db.runInTransaction(() -> __deletionAdapterOfNoteTag.handleMultiple(noteTags));
  }

  @Override
  public int deleteBookmarkTags(final List<BookmarkTag> bookmarkTags) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __deletionAdapterOfBookmarkTag.handleMultiple(bookmarkTags));
  }

  @Override
  public int deleteReminderTags(final List<ReminderTag> reminderTags) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __deletionAdapterOfReminderTag.handleMultiple(reminderTags));
  }

  @Override
  public int deleteRepeatingTaskTags(final List<RepeatingTaskTag> items) {
    __db.assertNotSuspendingTransaction();
    return __db.runInTransaction(() -> __deletionAdapterOfRepeatingTaskTag.handleMultiple(items));
  }

  @Override
  public int deleteTagTimestampsForTag(final String tagId) {
    // With no stamps left, the inner join in loadRecentlyUsedTags no longer returns this tag.
    return __executeUpdateDelete("DELETE FROM tag_timestamp WHERE tag_id = ?", tagId);
  }

  @Override
  public List<Long> insertTimestamps(final List<TagTimestamp> tagTimestamps) {
    __db.assertNotSuspendingTransaction();
    // Goes through the nullif adapter, so stamps built with id 0 get fresh ids.
    return __db.runInTransaction(() -> __insertionAdapterOfTagTimestamp.insertAndReturnIdsList(tagTimestamps));
  }

  /**
   * One row of the tag projections above: item id, then the tag's server id, id, name, color and
   * archived flag.
   */
  private static TagEntry __tagEntry(final Cursor cursor) {
    // Reads columns by position, so it only fits the getTagsFor* projections, whose column order
    // it follows. Server id and color may be NULL, and is_archived is read as an int.
    return new TagEntry(cursor.getString(0), cursor.isNull(1) ? null : cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.getInt(5));
  }

  private Tag __entityCursorConverter_comObnelorReflogCoreDbEntityTag(final Cursor cursor) {
    // Indexes are looked up by name, so the converter works for both `SELECT *` and `SELECT
    // tag.*`. A missing column throws instead of reading the wrong one.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(cursor, "server_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "is_deleted");
    final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(cursor, "is_archived");
    final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(cursor, "synced_at");
    final String _tmpId = cursor.getString(_cursorIndexOfId);
    final Integer _tmpServerId = cursor.isNull(_cursorIndexOfServerId) ? null : cursor.getInt(_cursorIndexOfServerId);
    final String _tmpName = cursor.getString(_cursorIndexOfName);
    final String _tmpDescription = cursor.getString(_cursorIndexOfDescription);
    final String _tmpColor = cursor.isNull(_cursorIndexOfColor) ? null : cursor.getString(_cursorIndexOfColor);
    final long _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
    final long _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
    final int _tmpIsDeleted = cursor.getInt(_cursorIndexOfIsDeleted);
    final int _tmpIsArchived = cursor.getInt(_cursorIndexOfIsArchived);
    // A NULL synced_at stays null instead of becoming 0.0.
    final Double _tmpSyncedAt = cursor.isNull(_cursorIndexOfSyncedAt) ? null : cursor.getDouble(_cursorIndexOfSyncedAt);
    return new Tag(_tmpId,_tmpServerId,_tmpName,_tmpDescription,_tmpColor,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpIsArchived,_tmpSyncedAt);
  }

  /**
   * Runs a read with its arguments bound in order and maps every row. The cursor is closed even
   * when a row fails to map.
   */
  private <T> List<T> __queryList(final String _sql, final Object[] _args, final Function<Cursor, T> _row) {
    // Checked before the query runs, like the public methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, new SimpleSQLiteQuery(_sql, _args), false, null);
    try {
      // The cursor's row count sizes the list before the rows are mapped.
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
    // Maps every row and then takes the first, so callers that need one row put LIMIT 1 in the
    // SQL.
    final List<T> _result = __queryList(_sql, _args, _row);
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * Column 0 of the first row as an int, or 0 when the query yields no rows.
   */
  private int __queryInt(final String _sql, final Object... _args) {
    final Integer _result = __queryFirst(_sql, _args, _c -> _c.getInt(0));
    // No rows and a first value of 0 both give 0.
    return _result == null ? 0 : _result;
  }

  /**
   * Runs one UPDATE or DELETE inside a transaction and returns the number of rows it changed.
   */
  private int __executeUpdateDelete(final String _sql, final Object... _args) {
    __db.assertNotSuspendingTransaction();
    // The statement is compiled and bound before the transaction begins.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    SimpleSQLiteQuery.bind(_stmt, _args);
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the change back.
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
    // Example: a list [a, b] with extra value 5 gives [a, b, 5], matching placeholders that come
    // first for the list and then for the extras.
    final List<Object> _args = new ArrayList<Object>(_list);
    Collections.addAll(_args, _more);
    return _args.toArray();
  }
}
